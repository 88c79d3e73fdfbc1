/*
 * Turns a free-text address into coordinates off the main thread and reports the outcome to the
 * caller's Handler. A new thread asks the platform Geocoder for at most one match. It then posts
 * exactly one Message with what set to 1, whether a match was found, none was found or the lookup
 * threw IOException. The receiver must look inside the Bundle to tell these cases apart.
 */
package in.galraro.galraro.customer_activities;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodingLocation {
    public static void getLocationFromAddress(final String address,
                                              final Context context,
                                              final Handler handler) {
        // A separate thread is used because Geocoder.getFromLocationName blocks on I/O; the
        // Handler carries the result back to whatever Looper it belongs to.
        Thread thread = new Thread() {
            @Override public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                LatLng latlng = null;
                try {
                    System.out.println("Valuee for my chosen different pickup address::::: "+address);
                    List<Address> addressList = geocoder.getFromLocationName(address, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address found = addressList.get(0);
                        latlng = new LatLng(found.getLatitude(), found.getLongitude());
                    }
                } catch (IOException e) {
                    Log.e("GeocodingLocation", "Unable to connect to Geocoder", e);
                } finally {
                    // Building and sending the message in finally means the caller hears back even
                    // after an IOException; other exceptions are not caught here.
                    Message msg = Message.obtain();
                    msg.setTarget(handler);
                    if (latlng != null) {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        System.out.println("Latlong valuessss:: "+latlng);
                        // The "address" key holds the LatLng's toString, not the address text; the
                        // typed text goes under "address_in_chars", which the no-match branch
                        // leaves out.
                        bundle.putString("address", String.valueOf(latlng));
                        bundle.putString("address_in_chars",String.valueOf(address));
                        msg.setData(bundle);
                    } else
                    {
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        // Here latlng is null, so String.valueOf yields the string "null".
                        bundle.putString("address", String.valueOf(latlng));
                        msg.setData(bundle);
                    }
                    msg.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
