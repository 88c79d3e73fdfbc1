package in.galraro.galraro.checkout;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import galraro.towingapp.R;
import in.galraro.galraro.customer_activities.DummyInvoiceActivity;
import in.galraro.galraro.utility.RsaEncryptor;
import in.galraro.galraro.utility.Utils;

/**
 * The payment page: encrypts the amount and the currency with the order's RSA key, posts the
 * order to the payment gateway in a WebView, and when the gateway returns to the redirect or the
 * cancel address, opens the invoice with the transaction's status.
 */
public class WebViewActivity extends AppCompatActivity {

    static final String GATEWAY_URL = "https://secure.payment-gateway.example/transaction/initTrans";

    String orderId, redirectUrl, cancelUrl;
    // the form posted to the gateway (WebView.postUrl keeps no copy of it)
    String postData;

    // the gateway answers on the redirect (or cancel) address with the order's status
    class ReturnClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is a prefix match, so any URL under either address counts. If an address is
            // empty, every URL matches.
            if (url.startsWith(redirectUrl) || url.startsWith(cancelUrl)) {
                // A missing order_status reaches the invoice as an empty string.
                String status = Uri.parse(url).getQueryParameter("order_status");
                Intent intent = new Intent(WebViewActivity.this, DummyInvoiceActivity.class);
                intent.putExtra("transStatus", Utils.nullToEmpty(status).toString());
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                // Finishing means Back from the invoice does not return to the gateway page.
                finish();
                // Returning true keeps the WebView from loading the return address. False lets
                // every other page load normally.
                return true;
            }
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        orderId = Utils.nullToEmpty(intent.getStringExtra("order_id")).toString();
        redirectUrl = Utils.nullToEmpty(intent.getStringExtra("redirect_url")).toString();
        cancelUrl = Utils.nullToEmpty(intent.getStringExtra("cancel_url")).toString();

        String plain = Utils.toQueryParam("amount", intent.getStringExtra("amount"))
                + Utils.toQueryParam("currency", intent.getStringExtra("currency"));
        // Drops the last character of the joined amount and currency before encryption. An empty
        // string would make substring throw.
        String encVal = RsaEncryptor.encrypt(plain.substring(0, plain.length() - 1), intent.getStringExtra("rsa_key_url"));

        StringBuilder params = new StringBuilder();
        // Each value is URL-encoded before joining, so an '&' or '=' inside a value cannot split
        // the form.
        params.append(Utils.toQueryParam("access_code", Uri.encode(intent.getStringExtra("access_code"))));
        params.append(Utils.toQueryParam("merchant_id", Uri.encode(intent.getStringExtra("merchant_id"))));
        params.append(Utils.toQueryParam("order_id", Uri.encode(orderId)));
        params.append(Utils.toQueryParam("redirect_url", Uri.encode(redirectUrl)));
        params.append(Utils.toQueryParam("cancel_url", Uri.encode(cancelUrl)));
        params.append(Utils.toQueryParam("enc_val", Uri.encode(Utils.nullToEmpty(encVal).toString())));

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ReturnClient());
        postData = params.toString();
        // postUrl sends the bytes as a form POST, and getBytes uses the platform's default
        // charset.
        webView.postUrl(GATEWAY_URL, postData.getBytes());
    }
}
