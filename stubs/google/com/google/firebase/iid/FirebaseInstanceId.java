// Stand-in for Firebase Instance ID: Google's servers can't be reached, so the device makes its
// token itself, once: a random UUID kept in the app's SharedPreferences, the same on every call
// and after restarts until the app's data is cleared.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final SharedPreferences store;

    private FirebaseInstanceId(SharedPreferences store) {
        this.store = store;
    }

    /** The instance of the app's process, keeping its token in the app's preferences. */
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            Application app = ActivityThread.currentApplication();
            if (app == null) throw new IllegalStateException("there is no app in this process yet");
            instance = new FirebaseInstanceId(app.getSharedPreferences("push_token", 0));
        }
        return instance;
    }

    /**
     * Never null here; the real getToken answers null until a token exists.
     */
    public synchronized String getToken() {
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).commit();
        }
        return token;
    }
}
