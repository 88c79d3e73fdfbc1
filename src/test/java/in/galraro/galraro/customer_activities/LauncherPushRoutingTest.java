/*
 * Launches LauncherActivity with intents that carry a "click_action" tag and a "message", as a
 * push notification's intent would, and checks which screen it starts. One test replays the real
 * intent saved in a notification's PendingIntent. Others launch with a paid trip stored, with or
 * without a driver waiting report, and expect the tracking screen or the vehicles screen. A plain
 * created Activity, host, serves as the context for PrefsStore reads and writes and for booking.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.bookPaidTrip;
import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import galraro.towingapp.R;
import in.galraro.galraro.pushnotification.MyFirebaseMessagingServiceTest;
import in.galraro.galraro.pushnotification.VehicleDroppedActivity;
import in.galraro.galraro.storage.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LauncherActivity opened from a push's notification, and launched while a trip is on. */
@RunWith(RobolectricTestRunner.class)
public class LauncherPushRoutingTest {

    /**
     * Created fresh before each test; it is the context every PrefsStore call and bookPaidTrip in
     * this class uses.
     */
    private Activity host;

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        host = Robolectric.buildActivity(Activity.class).create().get();
    }

    private static Intent launch(Intent intent) {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class)).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static Intent launch(String tag, String message) {
        return launch(new Intent().putExtra("message", message).putExtra("click_action", tag));
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theDroppedNotificationOpensTheDroppedScreen() throws Exception {
        String tripId = bookPaidTrip(host).tripId;
        // The picked_up push is sent first so the trip reaches dropped in the same order a real
        // trip does.
        MyFirebaseMessagingServiceTest.push(tripId, "picked_up");
        // The dropped push's notification holds a PendingIntent; its saved intent is what a tap
        // would deliver to the launcher.
        Intent next = launch(shadowOf(MyFirebaseMessagingServiceTest.push(tripId, "dropped").contentIntent).getSavedIntent());

        assertEquals(VehicleDroppedActivity.class.getName(), screen(next));
        // After routing a dropped trip, the stored transaction id is empty.
        assertEquals("", PrefsStore.getTransactionId(host));
        Activity dropped = Robolectric.buildActivity(VehicleDroppedActivity.class, next).setup().get();
        dropped.findViewById(R.id.btnDroppedHome).performClick();
        assertEquals(ExistingVehicleActivity.class.getName(), screen(shadowOf(dropped).getNextStartedActivity()));
    }

    @Test
    public void tagFiveWaitsForTheRequestInItsMessage() {
        // The stored request id, 4000, differs from the message's, 4001, so the extra checked
        // below shows which of the two the launcher used.
        PrefsStore.setRequestId(host, "4000");
        Intent next = launch("5", "4001");

        assertEquals(TowingOptionActivity.class.getName(), screen(next));
        assertEquals("4001", next.getStringExtra("request_id"));
        assertEquals("1", next.getStringExtra("waiting_flag"));
    }

    @Test
    public void eachOtherTagOpensItsScreen() {
        // With trip 5001 stored, tags 1 and 4 open the arriving screen; after the trip id is
        // cleared below, tag 4 falls back to the vehicles screen.
        PrefsStore.setTripId(host, "5001");
        assertEquals(TowingTruckArrivingActivity.class.getName(), screen(launch("1", "4001")));
        // Routing tag 1 also stores "1" as the pickup flag.
        assertEquals("1", PrefsStore.getPickupUpFlag(host));
        assertEquals(TowingTruckArrivingActivity.class.getName(), screen(launch("4", "4001")));
        // Tags 6 and 10 both lead to the no-truck screen.
        assertEquals(NoTruckAvailableActivity.class.getName(), screen(launch("6", "4001")));
        assertEquals(NoTruckAvailableActivity.class.getName(), screen(launch("10", "4001")));
        assertEquals(WaitingInvoiceActivity.class.getName(), screen(launch("7", "4001")));
        PrefsStore.setTripId(host, "");
        assertEquals(ExistingVehicleActivity.class.getName(), screen(launch("4", "4001")));
    }

    @Test
    public void aLaunchDuringAWaitResumesTrackingWithTheWaitingTimes() throws Exception {
        String tripId = bookPaidTrip(host).tripId;
        // A wait starting at 10:00 for 2 hours gives the expected extras 10:00:00 and 12:00:00.
        control("driver?trip_id=" + tripId + "&event=waiting&start=10:00&hours=2");
        final Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // peekNextStartedActivity does not remove the intent, so getNextStartedActivity still
        // returns it afterwards.
        waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TowingTruckArrivingActivity.class.getName(), screen(next));
        assertEquals("10:00:00", next.getStringExtra("waiting_start_time"));
        assertEquals("12:00:00", next.getStringExtra("waiting_end_time"));
    }

    @Test
    public void aLaunchWithATripButNoWaitLogsInAgain() throws Exception {
        bookPaidTrip(host);
        final Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);

        assertEquals(ExistingVehicleActivity.class.getName(), screen(shadowOf(launcher).getNextStartedActivity()));
    }
}
