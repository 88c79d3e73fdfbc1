// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: an android.app.Service that,
// started with the "com.google.firebase.MESSAGING_EVENT" action (or the legacy
// "com.google.android.c2dm.intent.RECEIVE"), hands the intent's string extras to the app's
// onMessageReceived as a RemoteMessage (without the transport's own "google."/"gcm." keys,
// "from", "message_type" and "collapse_key", as the real one leaves them out of getData()).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_C2DM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (ACTION_MESSAGING_EVENT.equals(intent.getAction()) || ACTION_C2DM_RECEIVE.equals(intent.getAction()))) {
            Map<String, String> data = new LinkedHashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                            && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                        data.put(key, (String) value);
                    }
                }
            }
            onMessageReceived(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
