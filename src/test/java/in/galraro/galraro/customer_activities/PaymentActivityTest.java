/*
 * Tests the payment screen that follows the cost screen. start passes the trip id and the cost
 * figures as extras and stores the trip id in prefs before setup, so the screen sees both as it is
 * created. The first test checks that the six figures are shown as given. It then taps confirm and
 * expects a WebViewActivity intent carrying the order id, amount, currency, a redirect address and
 * a key fetched for the order. The other two tests expect a toast and no next screen, once when
 * the grand total is missing and once when every post answers null through OfflinePoster.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.awaitTasks;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.checkout.WebViewActivity;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /** The payment screen for the trip (the order), started with the figures the cost screen hands on. */
    private static PaymentActivity start(String order, String grandTotal) {
        Intent intent = new Intent().putExtra("trip_id", order).putExtra("total_dist", "14.2")
                .putExtra("base_package", "1500.00").putExtra("extra_rpm", "60.00").putExtra("total_cost", "1752.00")
                .putExtra("service_tax", "315.36").putExtra("grand_total", grandTotal);
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent);
        // Prefs are written through the controller's not-yet-created activity so they are in place
        // before setup runs onCreate.
        PrefsStore.setTripId(controller.get(), order);
        return controller.setup().get();
    }

    @Test
    public void confirmFetchesTheOrdersKeyAndOpensThePaymentPage() throws Exception {
        // newMobile serves here only as a fresh, unused order id.
        String order = newMobile();
        PaymentActivity activity = start(order, "2067.36");
        // Views and figures pair up by index; the figures match the extras that start passes, with
        // the grand total as given.
        int[] views = {R.id.tvTotalKm, R.id.tvBasePackage, R.id.tvExtraKm, R.id.tvToatal, R.id.tvTax, R.id.tvGrandTotal};
        String[] figures = {"14.2", "1500.00", "60.00", "1752.00", "315.36", "2067.36"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(figures[i], ((TextView) activity.findViewById(views[i])).getText().toString());
        }

        activity.findViewById(R.id.btnCostCinfirm).performClick();
        // The key is fetched asynchronously, so the test waits for any started activity; peek
        // leaves it in place for getNextStartedActivity below.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order, next.getStringExtra("order_id"));
        assertEquals("2067.36", next.getStringExtra("amount"));
        assertEquals("INR", next.getStringExtra("currency"));
        assertEquals("https://www.roadhelp.example/webservice/ccavResponseHandler.php", next.getStringExtra("redirect_url"));
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("order_id", order));
        // The expected key is fetched by posting the same order id with the real HttpPoster, so
        // this equality relies on the server answering the same key for the same order on both
        // calls.
        assertEquals(new HttpPoster().post("https://www.roadhelp.example/webservice/GetRSA.php", form),
                next.getStringExtra("rsa_key_url"));
        assertEquals(order, PrefsStore.getTripId(activity));
        assertEquals("2067.36", PrefsStore.getAmount(activity));
    }

    @Test
    public void withoutAGrandTotalNoPaymentPageOpens() throws Exception {
        PaymentActivity activity = start(newMobile(), null);

        activity.findViewById(R.id.btnCostCinfirm).performClick();
        // The missing-total check answers with a toast, so any toast ends the wait.
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("All params are mandatory", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = OfflinePoster.class, instrumentedPackages = "in.galraro.galraro.network")
    public void withoutTheOrdersKeyNoPaymentPageOpens() throws Exception {
        PaymentActivity activity = start(newMobile(), "2067.36");

        activity.findViewById(R.id.btnCostCinfirm).performClick();
        // Lets the key request run to its end before the toast is read, since there is no started
        // activity to wait for here.
        awaitTasks();

        assertEquals("Oops..! Something went wrong. Please Try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
