/*
 * Tests the screen that bills waiting time reported by the driver. Before each test, a paid trip
 * is booked and a two-hour wait from 10:00 with reason "Flat tyre" is played through the control
 * endpoint. The activity is then built and waited on until its charges show. Payment runs through
 * the confirm dialog and, when confirmed, a result dialog. The stored payment_status, read back
 * through "waiting_estimate", is "1" after a success, "0" after a failure and "2" after a decline.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.awaitTasks;
import static in.galraro.galraro.TestSupport.bookPaidTrip;
import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import galraro.towingapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitingInvoiceActivityTest {

    private String tripId;
    private WaitingInvoiceActivity activity;

    @Before
    public void driverReportsWaiting() throws Exception {
        // bookPaidTrip needs an Activity; a bare created one is enough here.
        tripId = bookPaidTrip(Robolectric.buildActivity(Activity.class).create().get()).tripId;
        // The reason is query-encoded: %20 is a space, so the screen later shows "Flat tyre".
        control("driver?trip_id=" + tripId + "&event=waiting&reason=Flat%20tyre&start=10:00&hours=2");
        activity = Robolectric.buildActivity(WaitingInvoiceActivity.class).setup().get();
        // Charges arrive from a background call; the tests start only once they are shown.
        waitUntil(() -> text(R.id.tvWaitCharges).equals("500.00"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Make Payment, then the button of the confirm dialog, then (unless null) the one of the result dialog. */
    private void pay(int confirmButton, Integer resultButton) {
        activity.findViewById(R.id.btnMakePayment).performClick();
        ShadowDialog.getLatestDialog().findViewById(confirmButton).performClick();
        if (resultButton != null) {
            ShadowDialog.getLatestDialog().findViewById(resultButton).performClick();
        }
    }

    private String paymentStatus() throws Exception {
        return post("action", "waiting_estimate", "trip_id", tripId).getJSONArray("data").getJSONObject(0)
                .getString("payment_status");
    }

    @Test
    public void aPaidWaitResumesTrackingWithItsHours() throws Exception {
        assertEquals("Flat tyre", text(R.id.tvWaitReason));
        assertEquals("10:00:00", text(R.id.tvWaitStart));
        // The end time is the start plus the reported hours: 10:00 plus 2 gives 12:00:00.
        assertEquals("12:00:00", text(R.id.tvWaitEnd));
        assertEquals("2", text(R.id.tvWaitHr));

        pay(R.id.btnConfirmPay, R.id.btnSuccesful);
        // The next screen starts only after the payment is recorded. peek does not consume it, so
        // getNextStartedActivity below still returns it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TowingTruckArrivingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("waiting_time"));
        // Along with the hours, the tracking screen gets the flag "1" to mark a paid wait.
        assertEquals("1", next.getStringExtra("u_selected_wait_flag"));
        assertEquals("1", paymentStatus());
    }

    @Test
    public void aFailedOrDeclinedPaymentIsOnlyRecorded() throws Exception {
        pay(R.id.btnConfirmPay, R.id.btnFailure);
        // awaitTasks lets the background status post finish before the status is read.
        awaitTasks();
        assertEquals("0", paymentStatus());
        // A failed payment is stored as "0" and shows no toast.
        assertNull(ShadowToast.getLatestToast());

        pay(R.id.btnCancelPay, null);
        awaitTasks();
        assertEquals("Payment Denied", ShadowToast.getTextOfLatestToast());
        assertEquals("2", paymentStatus());
        // Neither the failure nor the decline leaves the screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
