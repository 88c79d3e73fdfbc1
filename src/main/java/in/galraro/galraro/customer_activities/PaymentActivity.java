/*
 * Shows a trip's fare breakdown passed in by the launching Intent, labels the screen in the stored
 * language, and starts an online payment when the confirm button is tapped. onCreate binds the
 * views, reads preferences and the trip id, then fills the fare fields, and the grand total shown
 * becomes the payment amount. A tap with the network up makes the trip id the order id and runs
 * FetchRsaTask, which posts it to the payment server off the UI thread and keeps the answer in the
 * rsaKey field. On completion the task either shows a toast or opens WebViewActivity with the
 * order, amount, return URLs and key as extras.
 */
package in.galraro.galraro.customer_activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import in.galraro.galraro.CancelTripDialog;
import in.galraro.galraro.checkout.WebViewActivity;
import in.galraro.galraro.storage.PrefsStore;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.utility.Session;
import in.galraro.galraro.utility.Utils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView totalKmText;
    private TextView totalCostText;
    private TextView totalCostLabel;
    private TextView totalKmLabel;
    private Button confirmButton;
    private static String optionId;
    private TextView basePackageText;
    private TextView basePackageLabel;
    private TextView grandTotalLabel;
    private TextView extraKmLabel;
    private TextView extraKmText;
    private TextView taxText;
    private TextView grandTotalText;
    private TextView estimateLabel;
    /**
     * Static, so every instance shares it; applyLanguage loads it from PrefsStore and a confirm
     * tap copies it into orderId.
     */
    private static String tripId;
    public static SharedPreferences prefs;
    /**
     * Static and public; onPreExecute clears it before each key request and fetchRsaKey sets it to
     * the server's answer.
     */
    public static String rsaResponse = "";
    public String cancelUrl;
    /**
     * Grand total exactly as shown on screen, sent unchanged (after trimming) as the payment
     * amount.
     */
    String amount;
    /**
     * Written by fetchRsaKey on the background thread and read by onRsaFetched on the UI thread,
     * which AsyncTask runs only after doInBackground has returned.
     */
    String rsaKey = "";
    String orderId;
    NetworkChecker networkChecker = new NetworkChecker();
    /**
     * Set in setupScreen and passed, trimmed, as the redirect_url extra; cancelUrl goes out the
     * same way as cancel_url.
     */
    public String redirectUrl;
    /**
     * A new dialog is created for each task run in onPreExecute and dismissed in onRsaFetched.
     */
    private ProgressDialog progressDialog;

    /**
     * Copies each fare extra into its view, then reads the amount back from the grand total view,
     * so an extra "1180" makes amount "1180".
     */
    private void showPaymentDetails() {

        Intent intent = getIntent();
        totalKmText.setText(intent.getStringExtra("total_dist"));
        basePackageText.setText(intent.getStringExtra("base_package"));
        extraKmText.setText(intent.getStringExtra("extra_rpm"));
        totalCostText.setText(intent.getStringExtra("total_cost"));
        taxText.setText(intent.getStringExtra("service_tax"));
        grandTotalText.setText(intent.getStringExtra("grand_total"));
        amount = grandTotalText.getText().toString();
    }

    /**
     * The static prefs field is replaced on each create and is shared by every instance of this
     * screen.
     */
    private void loadPrefs() {
        prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        optionId = prefs.getString("option_id", null);
    }


    /**
     * bindViews must run before bindListeners, which dereferences confirmButton.
     */
    private void setupScreen() {
        bindViews();
        bindListeners();
        redirectUrl = "https://www.roadhelp.example/webservice/ccavResponseHandler.php";
        cancelUrl = "https://www.roadhelp.example/webservice/ccavResponseHandler.php";

    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
    }

    /**
     * Needs setContentView to have run first; findViewById returns null for an id absent from the
     * layout, and the later setText calls would then throw.
     */
    private void bindViews() {

        totalKmText = (TextView) findViewById(R.id.tvTotalKm);
        totalCostText = (TextView) findViewById(R.id.tvToatal);
        totalCostLabel = (TextView) findViewById(R.id.txttotal);
        totalKmLabel = (TextView) findViewById(R.id.txtotal);
        confirmButton = (Button) findViewById(R.id.btnCostCinfirm);
        basePackageText = (TextView) findViewById(R.id.tvBasePackage);
        basePackageLabel = (TextView) findViewById(R.id.txttitleBasePackage);
        grandTotalLabel = (TextView) findViewById(R.id.txttitleGrandTotal);
        extraKmLabel = (TextView) findViewById(R.id.txttitleExtraKm);
        extraKmText = (TextView) findViewById(R.id.tvExtraKm);
        taxText = (TextView) findViewById(R.id.tvTax);
        grandTotalText = (TextView) findViewById(R.id.tvGrandTotal);
        estimateLabel = (TextView) findViewById(R.id.txtEstimate);

    }

    /**
     * Stores the language code in the static AddVehicleActivity.language; a code other than en, hi
     * or mr leaves every label with the layout's own text.
     */
    private void applyLanguage() {
        AddVehicleActivity.language = PrefsStore.getChosenLanguage(this);
        tripId = PrefsStore.getTripId(this);
        System.out.println("Value of selected_lang from sharedprreferences::" + AddVehicleActivity.language);

        if (AddVehicleActivity.language.equals("en")) {
            setEnglishText();
        } else if (AddVehicleActivity.language.equals("hi")) {
            setHindiText();
        } else if (AddVehicleActivity.language.equals("mr")) {
            setMarathiText();
        }
    }

    /**
     * Sets only four labels, so the base package, extra km and grand total labels keep their
     * layout text in English.
     */
    private void setEnglishText() {
        totalCostLabel.setText("Total Cost - ");
        totalKmLabel.setText("Total KM - ");
        confirmButton.setText("Confirm Now");
        estimateLabel.setText("Estimate");

    }

    /**
     * Sets all seven labels, including the three the English variant leaves alone.
     */
    private void setHindiText() {

        totalCostLabel.setText("\u0915\u0941\u0932 \u0915\u093c\u0940\u092e\u0924 - ");
        totalKmLabel.setText("\u0915\u0941\u0932 \u0915\u093f\u092e\u0940 -");
        confirmButton.setText("\u0905\u092c \u092a\u0941\u0937\u094d\u091f\u093f \u0915\u0930\u0947");
        basePackageLabel.setText("\u092c\u0947\u0938 \u092a\u0948\u0915\u0947\u091c \u091a\u092f\u0928\u093f\u0924 -");
        extraKmLabel.setText("\u0905\u0924\u093f\u0930\u093f\u0915\u094d\u0924 \u0915\u093f\u0932\u094b\u092e\u0940\u091f\u0930 \u0915\u0947 \u0932\u093f\u090f \u0936\u0941\u0932\u094d\u0915 -");
        grandTotalLabel.setText("\u0915\u0941\u0932 \u092f\u094b\u0917 -");
        estimateLabel.setText("\u0906\u0915\u0932\u0928");

    }

    /**
     * Sets the same seven labels as the Hindi variant.
     */
    private void setMarathiText() {

        totalCostLabel.setText("\u090f\u0915\u0942\u0923 \u0915\u093f\u0902\u092e\u0924 - ");
        totalKmLabel.setText("\u090f\u0915\u0942\u0923 \u0915\u093f\u092e\u0940 - ");
        confirmButton.setText("\u0906\u0924\u093e \u092a\u0941\u0937\u094d\u091f\u0940 \u0915\u0930\u093e");
        basePackageLabel.setText("\u092c\u0947\u0938 \u0938\u0902\u0915\u0941\u0932 \u0928\u093f\u0935\u0921\u0932\u0947 -");
        extraKmLabel.setText("\u0905\u0924\u093f\u0930\u093f\u0915\u094d\u0924 \u0915\u093f\u092e\u0940\u0938\u093e\u0920\u0940 \u092b\u0940 -");
        grandTotalLabel.setText("\u0917\u094d\u0930\u0901\u0921 \u090f\u0915\u0942\u0923 -");
        estimateLabel.setText("\u0905\u0902\u0926\u093e\u091c");

    }

    /**
     * Does not call super, so back never closes the screen directly; the cancel-trip dialog gets
     * the customer id instead.
     */
    @Override
    public void onBackPressed() {
        String user_id = PrefsStore.getCustomerId(this);
        System.out.println("user_id is in obBackPressed:Cost Activity: " + user_id);
        CancelTripDialog dialog = new CancelTripDialog(PaymentActivity.this);
        dialog.showConfirmation(user_id);
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so with no connection any tap shows the toast; with a
        // connection only the confirm button acts.
        if (networkChecker.isNetworkAvailable(this)) {
            if (v == confirmButton) {

                orderId = tripId;
                // The order id is also kept in the static Session.authToken.
                Session.authToken = orderId;
                // execute returns at once, so the trip id and amount below are saved before the
                // key arrives; the empty String array becomes the task's argument array, which
                // keeps the String[] cast in doInBackground valid.
                new FetchRsaTask().execute(new String[0]);
                PrefsStore.setTripId(this, tripId);
                PrefsStore.setAmount(this, amount);
            }
        } else {
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment__mode);
        // Views must be bound first, because applyLanguage and showPaymentDetails write into them.
        // applyLanguage also loads tripId, which onClick uses as the order id.
        setupScreen();
        loadPrefs();
        applyLanguage();
        showPaymentDetails();
    }

    /**
     * Raw AsyncTask whose steps run in the order onPreExecute, doInBackground, onPostExecute; as
     * an inner class it reads and writes the activity's fields directly.
     */
    class FetchRsaTask extends AsyncTask {

        /*
         * Runs on the background thread: posts the order id to the server
         * and stores the RSA key it returns.
         */
        protected String fetchRsaKey(String... urls) {
            try {
                HttpPoster formPoster = new HttpPoster();
                // The form body is a single order_id pair taken from the field set in onClick.
                ArrayList postParameters = new ArrayList<>();
                postParameters.add(new BasicNameValuePair("order_id", orderId));
                rsaKey = formPoster.post("https://www.roadhelp.example/webservice/GetRSA.php", postParameters);
                rsaResponse = rsaKey;
            } catch (Exception e) {
                // A thrown exception is only printed; rsaKey then holds whatever it held before
                // this request.
                e.printStackTrace();
            }
            // The result is always null; the key reaches onRsaFetched through the rsaKey field,
            // not through this return value.
            return null;
        }

        /*
         * Runs on the UI thread once the RSA key request has finished and
         * opens the payment page with the collected parameters.
         */
        protected void onRsaFetched(String result) {
            super.onPostExecute(result);
            // A screen destroyed meanwhile (closed or rotated) has lost its dialog's window and
            // opens nothing.
            if (isDestroyed()) {
                return;
            }
            // Dismisses the dialog before the checks so it closes even when a toast path is
            // taken.
            progressDialog.dismiss();
            // These are the same literal values put into the Intent below, so checking the locals
            // checks what is sent.
            String accessCode = "YOUR_ACCESS_CODE";
            String merchantId = "YOUR_MERCHANT_ID";
            String currency = "INR";
            accessCode = Utils.nullToEmpty(accessCode).toString().trim();
            merchantId = Utils.nullToEmpty(merchantId).toString().trim();
            currency = Utils.nullToEmpty(currency).toString().trim();
            String amountText = Utils.nullToEmpty(amount).toString().trim();
            System.out.println("Amount is on payment    :: " + amountText);
            System.out.println("Currency is on payment    :: " + currency);
            System.out.println("orderID  is on payment  sam   :: " + orderId);

            // Each value is trimmed, so whitespace-only input also counts as empty. The amount is
            // what showPaymentDetails read from the grand total view. If the "grand_total" extra
            // was absent, the amount is "" and no payment page opens. A failed key request leaves
            // rsaKey null, or holding the service's "!ERROR!" answer, and opens no page either.
            String rsaKeyText = Utils.nullToEmpty(rsaKey).toString().trim();
            // The key check comes first, so a failed request shows this toast even when the other
            // values would also be empty.
            if (rsaKeyText.equals("") || rsaKeyText.startsWith("!ERROR!")) {
                Toast.makeText(PaymentActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
            } else if (accessCode.equals("") || merchantId.equals("") || currency.equals("") || amountText.equals("")) {
                Toast.makeText(PaymentActivity.this, "All params are mandatory", Toast.LENGTH_LONG).show();
            } else {
                // Every extra passes through nullToEmpty and trim, so the payment page receives ""
                // rather than null for a missing value.
                Intent intent = new Intent(PaymentActivity.this, WebViewActivity.class);
                intent.putExtra("access_code", Utils.nullToEmpty("YOUR_ACCESS_CODE").toString().trim());
                intent.putExtra("merchant_id", Utils.nullToEmpty("YOUR_MERCHANT_ID").toString().trim());
                intent.putExtra("order_id", Utils.nullToEmpty(orderId).toString().trim());
                intent.putExtra("currency", Utils.nullToEmpty("INR").toString().trim());
                intent.putExtra("amount", Utils.nullToEmpty(amount).toString().trim());
                intent.putExtra("redirect_url", Utils.nullToEmpty(redirectUrl).toString().trim());
                intent.putExtra("cancel_url", Utils.nullToEmpty(cancelUrl).toString().trim());
                intent.putExtra("rsa_key_url", Utils.nullToEmpty(rsaKey).toString().trim());
                startActivity(intent);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchRsaKey((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onRsaFetched((String) o);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PaymentActivity.this);
            progressDialog.setTitle("Online Payment");
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            rsaResponse = "";
        }
    }


}
