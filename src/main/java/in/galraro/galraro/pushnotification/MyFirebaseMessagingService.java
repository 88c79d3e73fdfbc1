/*
 * Reacts to data pushes by first updating the stored trip flags and then raising one notification.
 * All pushes share a single notification slot and a single pending intent, so each new push
 * replaces the previous notification and its extras.
 */
package in.galraro.galraro.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import galraro.towingapp.R;
import in.galraro.galraro.customer_activities.LauncherActivity;
import in.galraro.galraro.storage.PrefsStore;

/**
 * Takes the pushes of the trip ("message" and "click_action"): records a pick up (tag 1) or a drop
 * (tag 2) of the vehicle, and shows a notification whose click opens LauncherActivity with the
 * push's data, where the tag picks the screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The channel is created and the builder is given this same id, so the two must match.
     */
    private static final String CHANNEL_ID = "trip";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read. Missing keys give null, and the "1".equals(tag) form
        // keeps a null tag from throwing.
        Map<String, String> data = remoteMessage.getData();
        String message = data.get("message");
        String tag = data.get("click_action");
        // Tags other than "1" and "2", or no tag at all, leave the stored data unchanged but still
        // produce a notification.
        if ("1".equals(tag)) {
            PrefsStore.setPickupUpFlag(this, "1");
        } else if ("2".equals(tag)) {
            PrefsStore.setPickupUpFlag(this, "0");
            PrefsStore.setTripOn(this, "0");
            PrefsStore.clearTripData(this);
        }
        showNotification(message, tag);
    }

    private void showNotification(String message, String tag) {
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("click_action", tag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the extras of the
        // newest push replace the older ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel that already exists
        // again changes nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.galraro_logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed id 0 makes each notification replace the one shown before it.
        manager.notify(0, builder.build());
    }
}
