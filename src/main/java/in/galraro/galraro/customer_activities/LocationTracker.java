/*
 * Reads the device's last known position when constructed, preferring the network provider and
 * falling back to GPS only when the network gives nothing. getLocation also registers this object
 * for updates from each provider it queries. Because onLocationChanged is empty, the stored
 * latitude, longitude and lastLocation change only when getLocation runs again. Callers check
 * canGetLocation, read the coordinates, and call stopUsingGPS to unregister. showSettingsAlert
 * offers to open the system location settings.
 */
package in.galraro.galraro.customer_activities;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class LocationTracker extends Service implements LocationListener {
    protected LocationManager locationManager;
    private final Context context;
    /**
     * These flags reflect provider state as of the latest getLocation call.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    boolean locationAvailable = false;
    /**
     * These stay 0.0 until a last known location is read, so callers get 0.0, 0.0 when no fix
     * exists.
     */
    double latitude, longitude;
    Location lastLocation;

    /**
     * Calling getLocation here fills the fields before the caller can read them.
     */
    public LocationTracker(Context context) {
        this.context = context;
        getLocation();
    }

    public Location getLocation() {
        try {
            // Get the Location Manager
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // Status of the GPS Provider
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Status of the Network Provider
            networkEnabled = locationManager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled && !networkEnabled) {
                // No network provider is enabled
            } else {
                // Set before any fix is read, so true means a provider is on, not that
                // lastLocation is non-null.
                locationAvailable = true;

                // Get the Location from the Network Provider
                if (networkEnabled) {
                    // Asks for updates at most every 60000 ms (1000*60) or after 10 metres of
                    // movement, with this object as the listener.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000*60,
                            10, this
                    );
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }


                // Get the Location from the GPS Provider
                if (gpsEnabled && lastLocation == null) {
                    // GPS is used only when lastLocation is still null at this point; a fix from
                    // the network step, or one kept from an earlier call, skips it.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            1000*60,
                            10, this);
                    Log.d("GPS Enabled", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }

            }

        } catch (Exception ex) {
            // Any exception, such as the SecurityException thrown when location permission is
            // missing, lands here; it marks location unavailable but keeps whatever lastLocation
            // already held.
            ex.printStackTrace();
            locationAvailable = false;
        }

        // Null when no provider is enabled, or when neither provider had a last known fix and no
        // earlier call stored one.
        return lastLocation;
    }

    public double getLatitude() {
        // Re-reads the same stored Location object; no fresh fix is requested.
        if (lastLocation != null) {
            latitude = lastLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (lastLocation != null) {
            longitude = lastLocation.getLongitude();
        }
        return longitude;
    }

    public boolean canGetLocation() {
        return this.locationAvailable;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            // One call removes this listener from both providers, since the same object was
            // registered with each.
            locationManager.removeUpdates(LocationTracker.this);
        }
    }

    /**
     * Builds and shows a two-button dialog on the stored context: "Settings" opens the
     * location-source settings screen and "Cancel" only dismisses the dialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle("Change GPS Settings");

        alertDialog.setMessage("Please Enable GPS Location Services");

        // Setting Positive "Settings" Btn
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        context.startActivity(intent);
                    }
                });


        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Left empty, so fixes delivered by the registered updates are discarded and the stored
     * coordinates stay as getLocation read them.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status,
                                Bundle extras) {

    }
}
