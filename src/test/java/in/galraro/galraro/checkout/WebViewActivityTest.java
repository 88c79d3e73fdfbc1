/*
 * Drives the payment page from start to finish. start fetches a key for the order with HttpPoster
 * and opens WebViewActivity with the extras of a checkout. submit replays the activity's postData
 * to the gateway and returns the redirect target. The test feeds that target to the WebView's
 * client and checks that the invoice screen opens for the same order. Before submitting, control
 * is sent pay=1 for the order, and the test relies on this to get the paid outcome.
 */
package in.galraro.galraro.checkout;

import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.newMobile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import galraro.towingapp.R;
import in.galraro.galraro.customer_activities.DummyInvoiceActivity;
import in.galraro.galraro.network.HttpPoster;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * HANDLER is both the redirect and the cancel URL, so the gateway sends either ending back to
     * the same address.
     */
    private static final String HANDLER = "https://www.roadhelp.example/webservice/ccavResponseHandler.php";

    /** The payment page as PaymentActivity opens it, with the key that GetRSA.php hands out for the order. */
    private static WebViewActivity start(String order) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("order_id", order));
        // The body HttpPoster returns for GetRSA.php goes straight into the rsa_key_url extra.
        String key = new HttpPoster().post("https://www.roadhelp.example/webservice/GetRSA.php", form);
        Intent intent = new Intent().putExtra("access_code", "YOUR_ACCESS_CODE").putExtra("merchant_id", "YOUR_MERCHANT_ID")
                .putExtra("order_id", order).putExtra("currency", "INR").putExtra("amount", "2067.36")
                .putExtra("redirect_url", HANDLER).putExtra("cancel_url", HANDLER).putExtra("rsa_key_url", key);
        // setup drives the activity through create, start and resume, so submit can read postData
        // as soon as this returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Posts what the page posted to the gateway, as the WebView would, and returns where the gateway sends it. */
    private static String submit(String postData) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(WebViewActivity.GATEWAY_URL).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay visible. Following
        // them would load the handler page and lose the URL the WebViewClient has to see.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(postData.getBytes());
        }
        // Any status other than a redirect fails the test here, before a missing Location could
        // cause a null lookup later.
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    @Test
    public void thePaidGatewaysReturnOpensTheInvoice() throws Exception {
        String order = newMobile();
        WebViewActivity activity = start(order);
        control("gateway?order_id=" + order + "&pay=1");
        String location = submit(activity.postData);

        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // The installed WebViewClient is called directly with the gateway's target, in place of a
        // real page load. Its override is what starts the next activity.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DummyInvoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Transaction Successful!", next.getStringExtra("transStatus"));
        assertEquals(order, next.getStringExtra("orderid"));
    }
}
