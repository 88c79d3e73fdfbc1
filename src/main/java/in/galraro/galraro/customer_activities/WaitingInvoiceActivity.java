/*
 * Shows the waiting-time charges for the current trip and records whether the customer paid them.
 * onCreate reads the trip id from PrefsStore and starts WaitingEstimateTask, which posts it to the
 * backend, fills the text views, and saves the waiting id and hours. The payment button opens a
 * confirm dialog. Declining sends status "2". Confirming opens a second dialog whose buttons send
 * "1" for success or "0" for failure through PaymentStatusTask. On a successful reply, status "1"
 * opens TowingTruckArrivingActivity with the waiting hours, status "2" shows a toast, and "0" does
 * nothing further.
 */
package in.galraro.galraro.customer_activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WaitingInvoiceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so these references belong to the class rather than an instance and are reassigned
     * on every initViews call.
     */
    private static TextView reasonText, startText, endText,hourText, chargesText;
    private static Button makePaymentButton;
    /**
     * Shared between the tasks and dialogs. parseEstimate sets waitingId and waitingHour, the
     * dialog buttons set paymentStatus just before each PaymentStatusTask starts, and
     * handlePaymentResponse reads paymentStatus when the reply arrives.
     */
    private String waitingHour,tripId, waitingId, paymentStatus;

    /**
     * Raw AsyncTask: the POST runs on a worker thread, while onPostExecute and parseEstimate run
     * on the UI thread, where the views may be updated.
     */
    private class WaitingEstimateTask extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            prepare();
        }

        private void prepare() {
            // enter stuff to perform before
        }

        protected Object doInBackground(Object[] objects) {
            // The cast holds because execute is given a String[], which Java passes through as the
            // varargs array unchanged.
            return fetchEstimate((String[]) objects);
        }

        protected String fetchEstimate(String... args) {
            List params = new ArrayList();
            params.add(new BasicNameValuePair("trip_id", args[0]));
            params.add(new BasicNameValuePair("action", "waiting_estimate"));
            HttpPoster poster = new HttpPoster();
            // Whatever post returns is handed unchanged to onPostExecute and then to
            // parseEstimate.
            String response = poster.post("https://app-backend.example/webservice/webservice1.php", params);
            System.out.println("value while waiting....: " + params);
            System.out.println("value  while waiting....: " + response);
            return response;
        }

        protected void handleResult(String response) {
            super.onPostExecute(response);
            finishUp();
            parseEstimate(response);
        }

        private void finishUp() {
            // enter stuff to perform after
        }

        /**
         * With a raw AsyncTask this override receives an Object, so it casts back to String and
         * hands off to handleResult.
         */
        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }

        private void parseEstimate(String response) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject resultObject = json.getJSONObject("result");
                // The key "sucess" must match the server's JSON exactly; any value other than "1"
                // leaves the screen unchanged and shows no message.
                String success = resultObject.getString("sucess");
                if (success.equals("1")) {
                    JSONArray data = resultObject.getJSONArray("data");
                    // Each entry overwrites the fields and views, so with several entries the last
                    // one is shown and later paid; an empty array leaves waitingId and waitingHour
                    // unset.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject rate = data.getJSONObject(i);
                        waitingId = rate.getString("id");
                        String reason = rate.getString("waiting_reason");
                        String startTime = rate.getString("waiting_start_time");
                        String endTime = rate.getString("waiting_end_time");
                        waitingHour  = rate.getString("waiting_hour");
                        String charges = rate.getString("waiting_charges");
                        reasonText.setText(reason);
                        startText.setText(startTime);
                        hourText.setText(waitingHour);
                        chargesText.setText(charges);
                        endText.setText(endTime);
                    }
                }
            } catch (Exception e) {
                // Missing keys, non-JSON text and other failures are all caught here, so the user
                // sees a generic toast instead of a crash.
                System.out.println("Excception caught while waiting:: " + e);
                Toast.makeText(WaitingInvoiceActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Shows a title-less dialog stretched to full width and centred, and passes the waiting id to
     * whichever path the user picks.
     */
    private void showPaymentConfirmDialog(final String id){
        System.out.println("Waitingg id in payDailog:: "+id);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_waiting_payment_confirm);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the window's current attributes first keeps its other settings; only width,
        // height and gravity are replaced.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        Button btnYes = (Button) dialog.findViewById(R.id.btnConfirmPay);
        Button btnNo = (Button) dialog.findViewById(R.id.btnCancelPay);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                System.out.println("Waitingg id on btn yes:: "+id);
                showPaymentResponseDialog(id);

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining is recorded as status "2" without going through the second dialog.
                paymentStatus = "2";
                System.out.println("Waitingg id on btn No:: "+id);
                // Arguments are ordered status then id, which sendPaymentStatus reads as args[0]
                // and args[1].
                new PaymentStatusTask().execute(new String[]{paymentStatus, id});
                dialog.dismiss();
            }
        });
    }
    /**
     * Second step: the user reports whether the payment went through, which sends "1" for success
     * or "0" for failure.
     */
    private void showPaymentResponseDialog(final  String id){
        System.out.println("Waitingg id in acceptDialod: "+id);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_waiting_payment_reponse);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        Button btnYes = (Button) dialog.findViewById(R.id.btnSuccesful);
        Button btnNo = (Button) dialog.findViewById(R.id.btnFailure);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentStatus = "1";
                System.out.println("Waitingg id in acceptDialod yes:: "+id);
                new PaymentStatusTask().execute(new String[]{paymentStatus, id});
                dialog.dismiss();

            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentStatus = "0";
                System.out.println("Waitingg id in acceptDialod no:: "+id);
                new PaymentStatusTask().execute(new String[]{paymentStatus, id});
                dialog.dismiss();
            }
        });
    }
    private void initViews() {

        makePaymentButton = (Button) findViewById(R.id.btnMakePayment);
        reasonText = (TextView) findViewById(R.id.tvWaitReason);
        startText = (TextView) findViewById(R.id.tvWaitStart);
        endText = (TextView) findViewById(R.id.tvWaitEnd);
        hourText = (TextView) findViewById(R.id.tvWaitHr);
        chargesText = (TextView) findViewById(R.id.tvWaitCharges);
        // Registering the activity as listener routes the tap to onClick, which compares the view
        // with makePaymentButton.
        makePaymentButton.setOnClickListener(this);
    }

    private class PaymentStatusTask extends AsyncTask {
        protected void onPreExecute() {
            super.onPreExecute();
            prepare();
        }

        private void prepare() {
            // enter stuff to perform before
        }

        protected Object doInBackground(Object[] objects) {
            return sendPaymentStatus((String[]) objects);
        }

        protected String sendPaymentStatus(String... args) {
            List params = new ArrayList();
            // The trip id is read again from PrefsStore here, not taken from the task arguments.
            params.add(new BasicNameValuePair("trip_id", PrefsStore.getTripId
                    (WaitingInvoiceActivity.this)));
            params.add(new BasicNameValuePair("waiting_id", args[1]));
            params.add(new BasicNameValuePair("payment_status", args[0]));
            params.add(new BasicNameValuePair("action", "waiting_payment_status"));
            HttpPoster poster = new HttpPoster();
            String response = poster.post("https://app-backend.example/webservice/webservice1.php", params);
            System.out.println("value while waiting hereeee....: " + params);
            System.out.println("value  while waiting. hereeee...: " + response);
            return response;
        }

        protected void handleResult(String response) {
            super.onPostExecute(response);
            finishUp();
            handlePaymentResponse(response);
        }

        private void finishUp() {
            // enter stuff to perform after
        }

        protected void onPostExecute(Object o) {
            handleResult((String) o);
        }
    }

    /**
     * Acts only when the server reports "1". It branches on the paymentStatus field as set by the
     * most recent button tap, not on the value sent with this particular request.
     */
    private void handlePaymentResponse( String response) {
        try {
            final JSONObject json = new JSONObject(response);
            JSONObject resultObject = json.getJSONObject("result");
            String success = resultObject.getString("sucess");
            if (success.equals("1")) {
                if (paymentStatus.equals("1")) {
                    final Intent i = new Intent(WaitingInvoiceActivity.this, TowingTruckArrivingActivity.class);
                    // waitingHour is whatever the estimate last stored; it is null if no estimate
                    // entry was ever parsed.
                    i.putExtra("waiting_time",waitingHour);
                    i.putExtra("u_selected_wait_flag", "1");
                    System.out.println("waiting time is:: "+waitingHour);
                    startActivity(i);
                }
                if (paymentStatus.equals("2")) {
                    Toast.makeText(WaitingInvoiceActivity.this, "Payment Denied", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e){
            System.out.println("Exception caught while waiting:: "+e);
            Toast.makeText(WaitingInvoiceActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View v) {
        if(v==makePaymentButton){
            System.out.println("Waitingg id in onClick:: "+waitingId);
            // waitingId is still unset if the estimate has not returned or did not parse, and is
            // passed on as is.
            showPaymentConfirmDialog(waitingId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_invoice);
        tripId = PrefsStore.getTripId(WaitingInvoiceActivity.this);
        initViews();
        // The request starts after initViews, so the views exist by the time parseEstimate writes
        // to them.
        new WaitingEstimateTask().execute(new String[]{tripId});
    }
}
