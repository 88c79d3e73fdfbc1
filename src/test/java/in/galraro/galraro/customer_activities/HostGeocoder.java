/*
 * Robolectric shadow that answers Geocoder lookups from the PLACES table instead of a real
 * service. A name lookup keeps entries whose text contains the name, ignoring case. A position
 * lookup keeps entries closer than 1000 metres. Both stop at maxResults and fill each Address from
 * the entry's text and coordinates.
 */
package in.galraro.galraro.customer_activities;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's geocoder, answering from a small table of places: by name, and by a position within 1 km. */
@Implements(Geocoder.class)
public class HostGeocoder {

    /**
     * Each entry is "address;latitude;longitude", split on ';'. The address part must keep a
     * six-digit postal code after a space and before a comma, because the postal-code pattern
     * depends on it.
     */
    static final String[] PLACES = {
        "Shivajinagar, Pune, Maharashtra 411005, India;18.5308;73.8475",
        "Swargate, Pune, Maharashtra 411042, India;18.5018;73.8636",
        "Budhwar Peth, Pune, Maharashtra 411002, India;18.5204;73.8567",
        "Connaught Place, New Delhi, Delhi 110001, India;28.6315;77.2167",
    };

    private static List<Address> find(String name, double lat, double lng, int max) {
        List<Address> found = new ArrayList<Address>();
        for (String place : PLACES) {
            String[] f = place.split(";");
            float[] metres = new float[1];
            // The distance is computed for every entry even in a name lookup. There the position
            // passed is 0,0 and the result is never read.
            Location.distanceBetween(lat, lng, Double.parseDouble(f[1]), Double.parseDouble(f[2]), metres);
            // The size check comes first, so no entry is added once maxResults are found, and a
            // maxResults of 0 gives an empty list.
            if (found.size() < max && (name != null ? f[0].toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)) : metres[0] < 1000)) {
                Address address = new Address(Locale.getDefault());
                address.setAddressLine(0, f[0]);
                // The comma-separated parts give the fields: "Swargate, Pune, Maharashtra 411042,
                // India" yields feature Swargate, locality Pune and postal code 411042.
                address.setFeatureName(f[0].split(", ")[0]);
                address.setLocality(f[0].split(", ")[1]);
                address.setPostalCode(f[0].replaceAll(".* (\\d{6}),.*", "$1"));
                address.setCountryName("India");
                address.setLatitude(Double.parseDouble(f[1]));
                address.setLongitude(Double.parseDouble(f[2]));
                found.add(address);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        // The name is trimmed, so " Swargate " matches; the 0,0 position does not matter because
        // name mode ignores distance.
        return find(name.trim(), 0, 0, maxResults);
    }

    @Implementation(minSdk = 33)
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        // The API 33 listener form answers at once on the calling thread, passing the same list
        // the synchronous form returns.
        listener.onGeocode(getFromLocationName(name, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return find(null, latitude, longitude, maxResults);
    }
}
