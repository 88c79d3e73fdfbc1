/*
 * Tests the invoice screen the payment page opens. start books a trip, stores the customer id,
 * trip id and amount in PrefsStore before setup, and passes the gateway status and the trip as
 * orderid. With "Transaction Successful!" only the success button shows; pressing it records the
 * payment and opens TowingTruckArrivingActivity. With "Transaction Declined!" only the failure
 * button shows; confirming it cancels the trip and returns to ExistingVehicleActivity. Each result
 * is checked against get_trip_history_details.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.bookTrip;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport.Booking;
import in.galraro.galraro.storage.PrefsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DummyInvoiceActivityTest {

    private String user;
    private String trip;

    @After
    public void freeTheTruck() throws Exception {
        // Every test calls start, so user is always set here. The cancel runs even after a
        // successful payment.
        post("action", "cancel_trip_by_customer", "cancel_reason", "test over", "user_id", user);
    }

    /** Books a trip and opens the invoice as the payment page does after the gateway's answer. */
    private DummyInvoiceActivity start(String transStatus) throws Exception {
        Booking booking = bookTrip();
        user = booking.customerId;
        trip = booking.tripId;
        // The trip id is passed as orderid, in the same extra the payment page fills with its
        // order.
        ActivityController<DummyInvoiceActivity> controller = Robolectric.buildActivity(DummyInvoiceActivity.class,
                new Intent().putExtra("transStatus", transStatus).putExtra("orderid", trip));
        // The values are written through controller.get() before setup, so the screen finds them
        // when it is created.
        PrefsStore.setCustomerId(controller.get(), user);
        PrefsStore.setTripId(controller.get(), trip);
        PrefsStore.setAmount(controller.get(), "1770.00");
        return controller.setup().get();
    }

    private JSONObject tripDetails() throws Exception {
        return post("action", "get_trip_history_details", "trip_id", trip).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void aPaidTripRecordsThePaymentAndFollowsTheTruck() throws Exception {
        DummyInvoiceActivity activity = start("Transaction Successful!");
        assertEquals(View.GONE, activity.findViewById(R.id.btnIsFailure).getVisibility());

        activity.findViewById(R.id.btnIsSuccess).performClick();
        // The progress dialog is up right after the click, while the payment is being recorded.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Across the whole test only this one dialog was shown, and it is dismissed by the time
        // the next screen is queued.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TowingTruckArrivingActivity.class.getName(), next.getComponent().getClassName());
        JSONObject details = tripDetails();
        // The transaction id stored on the device matches the tran_id the server recorded.
        assertEquals(details.getString("tran_id"), PrefsStore.getTransactionId(activity));
        assertEquals("Online", details.getString("payment_mode"));
    }

    @Test
    public void anUnpaidTripRecordsTheFailureAndIsCancelledOnYes() throws Exception {
        DummyInvoiceActivity activity = start("Transaction Declined!");
        assertEquals("Payments failed", ((TextView) activity.findViewById(R.id.txtCancelNote)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btnIsSuccess).getVisibility());

        activity.findViewById(R.id.btnIsFailure).performClick();
        // The confirmation appears in the background flow, so the test waits before clicking its
        // positive button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(ExistingVehicleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JSONObject details = tripDetails();
        assertEquals("1", details.getString("is_canceled"));
        // An empty tran_id shows that no transaction was recorded for the declined payment.
        assertEquals("", details.getString("tran_id"));
    }
}
