/*
 * Robolectric tests for the screen that follows a paid trip while the truck comes. The @Before
 * method grants location and call permissions, sets a last known GPS fix at the pickup, and books
 * a paid trip from a bare host activity, keeping the trip id. open builds the screen from an
 * intent with any extras a test adds, and most tests wait for the booking number as the sign that
 * the trip has loaded. The helpers join several TextViews into one '|'-separated string, read the
 * class of the next started screen, and look for a map polyline running from one point to another.
 * The tests cover map drawing, calling the driver, cancelling, the waiting countdown, permission
 * answers and the drawer.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.bookPaidTrip;
import static in.galraro.galraro.TestSupport.checkDrawerAndBottomButtons;
import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import galraro.towingapp.R;
import in.galraro.galraro.storage.PrefsStore;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TowingTruckArrivingActivityTest {

    private Activity host;
    private String tripId;

    @Before
    public void bookTrip() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5204);
        here.setLongitude(73.8567);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        host = Robolectric.buildActivity(Activity.class).create().get();
        tripId = bookPaidTrip(host).tripId;
    }

    private static TowingTruckArrivingActivity open(Intent intent) {
        return Robolectric.buildActivity(TowingTruckArrivingActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), TowingTruckArrivingActivity.class)).setup().get();
    }

    private static String text(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // A separator goes only between texts: two views reading "a" and "b" give "a|b".
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static double gap(LatLng a, LatLng b) {
        // The larger of the latitude and longitude differences. For example, 18.5204,73.8567
        // against 18.5205,73.8567 gives about 0.0001.
        return Math.max(Math.abs(a.latitude - b.latitude), Math.abs(a.longitude - b.longitude));
    }

    private static boolean hasRoute(GoogleMap map, LatLng from, LatLng to) {
        for (Polyline line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            // The line's first point must be near from and its last point near to, with the two
            // gaps summing below 1e-4. A line drawn from to back to from does not match.
            if (gap(points.get(0), from) + gap(points.get(points.size() - 1), to) < 1e-4) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theTripIsTrackedOnTheMapAndTheDriverCalled() throws Exception {
        final TowingTruckArrivingActivity activity = open(new Intent());
        // A one-element array lets the anonymous callback hand the map out to the lambdas below,
        // which can only capture effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(
                new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        waitUntil(() -> text(activity, R.id.txtvbookingNo).equals(tripId));
        final LatLng pickup = new LatLng(18.5204, 73.8567);
        final LatLng station = new LatLng(18.5308, 73.8475);
        // Marker 0 is the truck. The test waits for two routes: truck to pickup, and pickup to
        // service station.
        waitUntil(() -> hasRoute(map[0], map[0].getMarkers().get(0).getPosition(), pickup)
                && hasRoute(map[0], pickup, station));

        // The OTP is read from the backend for this trip instead of being fixed in the test.
        String otp = post("action", "get_truck_arriving_details", "id", tripId).getString("otp");
        assertEquals(otp + "|FC Road, Deccan, Pune|JM Road, Pune|Maruti Suzuki Service, Shivajinagar, Pune"
                + "|Deccan Tow Yard, Pune|MH12 TW 1001|Ramesh Patil",
                text(activity, R.id.txtOtp, R.id.txtTruck, R.id.txtCar, R.id.txtServiceStation, R.id.txtParking,
                        R.id.txtTruckNo, R.id.txtUname));
        assertTrue(text(activity, R.id.txtvTimeleft).endsWith(" mins"));
        // There are exactly three markers, in this order: truck, pickup, station.
        assertEquals(3, map[0].getMarkers().size());
        assertEquals(pickup, map[0].getMarkers().get(1).getPosition());
        assertEquals(station, map[0].getMarkers().get(2).getPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCancelTruck).getVisibility());

        activity.findViewById(R.id.btnCallDriver).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Action and number are joined into one string, so a single assertion checks that the
        // driver's number is dialled.
        assertEquals(Intent.ACTION_DIAL + " tel:9000000101", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void aLocationConnectionBeforeTheMapLeavesTheDrawingToTheMap() throws Exception {
        ActivityController<TowingTruckArrivingActivity> controller = Robolectric.buildActivity(TowingTruckArrivingActivity.class);
        // onConnected is called, with a null bundle, between create and start, before the screen
        // has gone through start and resume. The wait below shows the trip still loads and is
        // shown afterwards.
        controller.create().get().onConnected(null);
        TowingTruckArrivingActivity activity = controller.start().postCreate(null).resume().visible().get();
        waitUntil(() -> text(activity, R.id.txtvbookingNo).equals(tripId));
    }

    @Test
    public void aPickedUpTripCannotBeCancelled() throws Exception {
        control("driver?trip_id=" + tripId + "&event=picked_up");
        // The backend records the pickup event, and the pickup flag is also set locally before the
        // screen is built.
        PrefsStore.setPickupUpFlag(host, "1");
        final TowingTruckArrivingActivity activity = open(new Intent());
        waitUntil(() -> activity.findViewById(R.id.btnCancelTruck).getVisibility() == View.GONE);

        // The click still goes through on the hidden button and gets the refusal toast.
        activity.findViewById(R.id.btnCancelTruck).performClick();
        assertEquals("You can not cancel booking now", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingWithAReasonOpensTheCancelScreen() throws Exception {
        final TowingTruckArrivingActivity activity = open(new Intent());
        waitUntil(() -> text(activity, R.id.txtvbookingNo).equals(tripId));

        activity.findViewById(R.id.btnCancelTruck).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Submitting without a reason only shows a toast, and the reasons dialog stays open.
        reasons.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Reason", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());
        // rbtnCancel2 is the reason stored as "Changed my mind", as the trip history shows below.
        reasons.findViewById(R.id.rbtnCancel2).performClick();
        reasons.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        waitUntil(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CancelActivity.class.getName(), next.getComponent().getClassName());
        // After the cancel, the stored transaction id is empty.
        assertEquals("", PrefsStore.getTransactionId(host));
        JSONObject trip = post("action", "get_trip_history_details", "trip_id", tripId).getJSONArray("data").getJSONObject(0);
        assertEquals("1", trip.getString("is_canceled"));
        assertEquals("Changed my mind", trip.getString("cancel_reason"));

        CancelActivity cancelled = Robolectric.buildActivity(CancelActivity.class, next).setup().get();
        cancelled.findViewById(R.id.btnBackCancel).performClick();
        assertEquals(ExistingVehicleActivity.class.getName(), nextScreen(cancelled));
    }

    @Test
    public void deniedCallPermissionsDoNotTouchTheLocationPermissionAnswer() throws Exception {
        TowingTruckArrivingActivity activity = open(new Intent());
        waitUntil(() -> text(activity, R.id.txtvbookingNo).equals(tripId));
        // CALL_PHONE is denied only after the trip has loaded, so the operator button has to ask
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.btnCall_Operator).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Each requested permission is answered as denied, under the request's own code. The
        // location-permission toast must not appear for this answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNotEquals("Until you grant the permission, we cannot display the content", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenWaitCountsDown() {
        TowingTruckArrivingActivity activity = open(new Intent().putExtra("u_selected_wait_flag", "1")
                .putExtra("waiting_time", "2"));
        // Advancing the main looper by three seconds runs the countdown's ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A waiting_time of "2" counts down from 02:00:00; after three seconds it reads 01:59:57,
        // and the "01:59:5" prefix allows a few seconds of slack.
        assertTrue(text(activity, R.id.btnWaitingTime).startsWith("Wait:\n01:59:5"));
    }

    @Test
    public void aResumedWaitCountsDownFromItsStartToItsEnd() {
        TowingTruckArrivingActivity activity = open(new Intent().putExtra("u_selected_wait_flag", "0")
                .putExtra("waiting_start_time", "10:00:00").putExtra("waiting_end_time", "12:00:00"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(text(activity, R.id.btnWaitingTime).startsWith("Wait:\n01:59:5"));
    }

    @Test
    public void theDrawerAndTheBottomButtonsOpenTheirScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.CAMERA);
        TowingTruckArrivingActivity activity = open(new Intent());
        // The paid transaction id is set aside and cleared, so the current-booking item sends the
        // customer to ExistingVehicleActivity with a toast.
        String paid = PrefsStore.getTransactionId(host);
        PrefsStore.setTransactionId(host, "");
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_currentbooking, 0);
        assertEquals(ExistingVehicleActivity.class.getName(), nextScreen(activity));
        assertEquals("Please select vehicle to proceed", ShadowToast.getTextOfLatestToast());
        // It is restored afterwards, so the shared drawer and bottom-button checks run with the
        // paid trip in place.
        PrefsStore.setTransactionId(host, paid);

        checkDrawerAndBottomButtons(activity, ExistingVehicleActivity.class, TowingTruckArrivingActivity.class,
                UserProfileActivity.class, HistoryActivity.class, NotificationListActivity.class);
    }
}
