/*
 * Tests that a driver's push, handed to MyFirebaseMessagingService, shows a notification that
 * opens LauncherActivity with the push's data, and that it updates the stored trip flags. Before
 * each test a paid trip is booked from a bare Activity. push() plays a driver event, copies the
 * "message" and "click_action" fields into a RemoteMessage, runs the service and returns the
 * notification posted with id 0.
 */
package in.galraro.galraro.pushnotification;

import static in.galraro.galraro.TestSupport.bookPaidTrip;
import static in.galraro.galraro.TestSupport.control;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import in.galraro.galraro.customer_activities.LauncherActivity;
import in.galraro.galraro.storage.PrefsStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The context that PrefsStore values are read through after the push.
     */
    private Activity host;
    private String tripId;

    @Before
    public void bookTrip() throws Exception {
        host = Robolectric.buildActivity(Activity.class).create().get();
        tripId = bookPaidTrip(host).tripId;
    }

    /** Plays the driver's event; hands its push's data to the service as the messaging stand-in does; returns the notification. */
    public static Notification push(String tripId, String event) throws Exception {
        JSONObject push = control("driver?trip_id=" + tripId + "&event=" + event).getJSONObject("push");
        Map<String, String> data = new HashMap<String, String>();
        data.put("message", push.getString("message"));
        data.put("click_action", push.getString("click_action"));
        // setupService builds and creates a new service instance on each call, then the message is
        // delivered to it directly.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Returns the notification posted with id 0, or null if the service posted none under that
        // id.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void aPickUpPushShowsANotificationThatOpensTheLauncher() throws Exception {
        Notification notification = push(tripId, "picked_up");

        // getSavedIntent recovers the Intent wrapped by the notification's PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("click_action"));
        assertEquals(PrefsStore.getRequestId(host), open.getStringExtra("message"));
        // For picked_up, the message is the stored request id. It appears both as the intent extra
        // and as the notification's text.
        assertEquals(PrefsStore.getRequestId(host), shadowOf(notification).getContentText().toString());
        // Handling the picked_up push stores the pickup flag as "1".
        assertEquals("1", PrefsStore.getPickupUpFlag(host));
    }
}
