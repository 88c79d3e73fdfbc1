// Stand-in for Google Play services' GoogleApiClient: there is no Google services app to bind
// to, so connect() always succeeds (no OnConnectionFailedListener is ever called): it calls
// onConnected on the main looper, after connect() has returned. enableAutoManage connects in
// the activity's onStart and disconnects in its onStop, through a headless support fragment.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Set<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = new LinkedHashSet<>(builder.apis);
        this.callbacks = new ArrayList<>(builder.callbacks);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return; // disconnected meanwhile
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }

    public static final class Builder {
        private final Context context;
        private final Set<Api> apis = new LinkedHashSet<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private FragmentActivity autoManageActivity;
        private int autoManageId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            autoManageId = clientId;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (autoManageActivity != null) {
                String tag = "auto-managed client " + autoManageId;
                FragmentManager fragments = autoManageActivity.getSupportFragmentManager();
                AutoManageFragment manager = new AutoManageFragment();
                manager.client = client;
                Fragment previous = fragments.findFragmentByTag(tag);
                if (previous != null) fragments.beginTransaction().remove(previous).add(manager, tag).commit();
                else fragments.beginTransaction().add(manager, tag).commit();
            }
            return client;
        }
    }

    /** The headless fragment of enableAutoManage; after a re-creation it has no client, and the new one replaces it. */
    public static final class AutoManageFragment extends Fragment {
        GoogleApiClient client;

        @Override
        public void onStart() {
            super.onStart();
            if (client != null) client.connect();
        }

        @Override
        public void onStop() {
            if (client != null) client.disconnect();
            super.onStop();
        }
    }
}
