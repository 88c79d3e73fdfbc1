/*
 * Tests the pickup-now screen with a truck already held for the customer. The @Before method
 * resets the server through control, signs up a customer, and searches for and reads the nearest
 * truck. It then writes into prefs what TowingOptionActivity would leave, grants location
 * permission and starts the screen with option_id 1. The first test reads the map's markers,
 * returns a service station through the screen's result, taps pickup, and checks that CostActivity
 * opens with the request and trip ids and that the server's trip record holds the pickup and
 * station addresses. The second test calls the private response handler with null to check the
 * failure toast.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport;
import in.galraro.galraro.storage.PrefsStore;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PickupNowActivityTest {

    private FragmentActivity activity;
    private String requestId;

    /** What TowingOptionActivity leaves after a confirmed flat bed package near Budhwar Peth. */
    @Before
    public void truckHeldForTheCustomer() throws Exception {
        // The reset comes first so that the truck data the marker assertions rely on starts from
        // the same state in every test.
        TestSupport.control("reset");
        String customerId = TestSupport.signUp(TestSupport.newMobile());
        requestId = post("action", "search_nearest_truck", "latitude", "18.5204", "longitude", "73.8567",
                "type_id", "32", "user_id", customerId).getString("request_id");
        JSONObject truck = post("action", "get_nearest_truck", "latitude", "18.5204", "longitude", "73.8567", "type_id", "32",
                "request_id", requestId).getJSONObject("data").getJSONArray("truck").getJSONObject(0);
        // A plain activity is enough as a Context for writing prefs before the screen exists.
        Activity before = Robolectric.buildActivity(Activity.class).get();
        PrefsStore.setCustomerId(before, customerId);
        PrefsStore.setChosenLanguage(before, "en");
        PrefsStore.setRequestId(before, requestId);
        PrefsStore.setSelectedPickup(before, "18.5204", "73.8567", "Budhwar Peth, Pune");
        PrefsStore.setSelectedTruckId(before, truck.getString("truck_id"));
        PrefsStore.setSelectedTruckLat(before, truck.getString("latitude"));
        PrefsStore.setSelectedTruckLong(before, truck.getString("longitude"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Everything is stored before setup so the screen finds it as soon as it is created.
        activity = Robolectric.buildActivity(PickupNowActivity.class, new Intent().putExtra("option_id", "1")).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickupNowBooksTheTripAndOpensCost() throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        ShadowLooper.idleMainLooper();
        // Marker 0 is expected to be the pickup at the stored latitude and marker 1 the truck at
        // the latitude the server returned.
        assertEquals("Pickup", map[0].getMarkers().get(0).getTitle());
        assertEquals(18.5204, map[0].getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("Tow Truck", map[0].getMarkers().get(1).getTitle());
        assertEquals(18.5196, map[0].getMarkers().get(1).getPosition().latitude, 1e-9);

        // the station, as ServiceStationActivity hands it back
        activity.findViewById(R.id.btnService).performClick();
        // Feeds the captured picker intent back as RESULT_OK with the station's name and
        // coordinates, so the screen handles it in onActivityResult just as if the picker had
        // returned.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("selected_city", "Hyundai Service, Swargate, Pune")
                .putExtra("selected_station_lat", "18.5018").putExtra("selected_station_long", "73.8636"));
        activity.findViewById(R.id.btnPickupp).performClick();
        // The booking is posted asynchronously, so the wait ends once a screen has been started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CostActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(requestId, next.getStringExtra("request_id"));
        assertEquals(PrefsStore.getTripId(activity), next.getStringExtra("trip_id"));
        // The trip id the screen stored is used to read the booking back from the server. This
        // checks what was actually sent, not only what the screen passed on.
        JSONObject trip = post("action", "get_cost_of_trip", "trip_id", PrefsStore.getTripId(activity), "request_id", requestId)
                .getJSONObject("data").getJSONObject("0");
        assertEquals("Budhwar Peth, Pune", trip.getString("pickup_addr"));
        assertEquals("Hyundai Service, Swargate, Pune", trip.getString("service_station_addr"));
    }

    @Test
    public void aFailedPickupRequestSaysSo() throws Exception {
        // HttpPoster answers null when the request fails.
        ReflectionHelpers.callInstanceMethod(activity, "handlePickupResponse", ClassParameter.from(String.class, null));
        assertEquals("Oops..! Something went wrong. Please Try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
