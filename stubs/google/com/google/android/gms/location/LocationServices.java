// Stand-in for Google Play services' LocationServices: the fused location provider answers the
// device's last known fix, the newest that android.location.LocationManager holds over its
// providers (so a Robolectric test sets it with ShadowLocationManager), or null when none.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            if (!client.isConnected()) throw new IllegalStateException("the client is not connected");
            if (!client.hasConnectedApi(API)) throw new IllegalArgumentException("the client was built without LocationServices.API");
            Context context = client.getContext();
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("the app may not read the location");
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            // The newest fix is the one with the largest elapsed-realtime stamp, with wall-clock
            // time breaking ties, picked from LocationManager's per-provider caches, unlike the
            // real fused provider, which keeps its own last location.
            for (String provider : manager.getAllProviders()) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos()
                        || (fix.getElapsedRealtimeNanos() == newest.getElapsedRealtimeNanos() && fix.getTime() > newest.getTime()))) {
                    newest = fix;
                }
            }
            return newest;
        }
    };

    private LocationServices() {
    }
}
