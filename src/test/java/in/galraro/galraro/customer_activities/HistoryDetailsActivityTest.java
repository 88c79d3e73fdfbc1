/*
 * Opens HistoryDetailsActivity with a trip id in the "trip_id_for_history" extra for trips
 * finished through driver control events. It compares the filled fields with the
 * get_trip_history_details answer and with fixed address names, and exercises the waiting section.
 * One test holds the AsyncTask serial executor so that two details screens load at the same time,
 * then checks that every progress dialog ends up closed.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.awaitTasks;
import static in.galraro.galraro.TestSupport.bookTrip;
import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import galraro.towingapp.R;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsActivityTest {

    /** A finished trip of a new customer, with the driver's waiting report when one is given. */
    private static String finishedTrip(String waiting) throws Exception {
        String trip = bookTrip().tripId;
        // The waiting report is appended to the query unencoded, so callers must pass it already
        // URL-encoded, as in "reason=Road+blocked&start=10:00&hours=2".
        if (waiting != null) {
            // The waiting event is sent before picked_up, matching the order a driver reports
            // them.
            control("driver?trip_id=" + trip + "&event=waiting&" + waiting);
        }
        control("driver?trip_id=" + trip + "&event=picked_up");
        control("driver?trip_id=" + trip + "&event=dropped");
        return trip;
    }

    private static HistoryDetailsActivity open(String trip) throws Exception {
        Intent intent = new Intent().putExtra("trip_id_for_history", trip);
        HistoryDetailsActivity activity = Robolectric.buildActivity(HistoryDetailsActivity.class, intent).setup().get();
        // tvTripId is filled only once the details load, so a match with the requested id marks
        // the screen as ready.
        waitUntil(() -> text(activity, R.id.tvTripId).equals(trip));
        return activity;
    }

    private static String text(HistoryDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fillsTheTripAndTheWaitButtonShowsTheWaitingSection() throws Exception {
        String trip = finishedTrip("reason=Road+blocked&start=10:00&hours=2");
        JSONObject answer = post("action", "get_trip_history_details", "trip_id", trip).getJSONArray("data").getJSONObject(0);
        HistoryDetailsActivity activity = open(trip);

        // The pickup and service names are literals rather than values from the answer; they must
        // match the addresses that bookTrip books.
        assertEquals("JM Road, Pune", text(activity, R.id.tvPickupName));
        assertEquals("Maruti Suzuki Service, Shivajinagar, Pune", text(activity, R.id.tvServiceName));
        assertEquals(answer.getString("return_addr"), text(activity, R.id.tvReturnName));
        assertEquals(answer.getString("amount"), text(activity, R.id.tvPickupCharges));
        assertEquals(answer.getString("driver_id"), text(activity, R.id.tvDriverId));
        assertEquals("Yes", text(activity, R.id.tvWaiting));
        activity.findViewById(R.id.btnShowWaitDetails).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnrWaitDetails).getVisibility());
        assertEquals("Road blocked", text(activity, R.id.tvWaitingRsn));
        // The report gave start=10:00 and hours=2, so the screen shows seconds added, 10:00:00,
        // and an end two hours later, 12:00:00.
        assertEquals("10:00:00", text(activity, R.id.tvWaitStartTime));
        assertEquals("12:00:00", text(activity, R.id.tvWaitEndTime));
        assertEquals("2", text(activity, R.id.tvWaitHour));
    }

    @Test
    public void aSecondDetailsScreenLeavesTheFirstOnesDialogAlone() throws Exception {
        String first = finishedTrip(null);
        String second = finishedTrip(null);
        // The latch blocks AsyncTask.SERIAL_EXECUTOR with a task that waits on it. Each activity's
        // load then queues behind that task, so both screens are set up with their dialogs showing
        // before either load runs.
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        for (String trip : new String[]{first, second}) {
            Robolectric.buildActivity(HistoryDetailsActivity.class, new Intent().putExtra("trip_id_for_history", trip)).setup();
        }
        // Releasing the latch lets the queued loads run in order, and awaitTasks waits until they
        // have finished.
        held.countDown();
        awaitTasks();
        // Exactly two dialogs were shown, one per screen, and none is still showing, so each load
        // closed its own screen's dialog and neither was left open.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aTripWithoutWaitingHidesTheWaitButton() throws Exception {
        // Passing null skips the waiting event, so the trip has no waiting report.
        HistoryDetailsActivity activity = open(finishedTrip(null));
        assertEquals("No", text(activity, R.id.tvWaiting));
        assertEquals(View.GONE, activity.findViewById(R.id.btnShowWaitDetails).getVisibility());
    }
}
