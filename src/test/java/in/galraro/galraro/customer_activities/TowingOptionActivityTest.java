/*
 * Robolectric tests for the truck-type screen, where the customer taps one of the images ivFiat,
 * ivLift or ivZero. Each test first resets the backend through TestSupport.control and signs up a
 * customer. It then stores, in PrefsStore and PrefsFile, what the earlier screens leave, and
 * places the device with PickupActivityTest.deviceAt. startWithPickup stores a pickup position and
 * builds the screen. searchFor taps a type and waits for the package popup. nothingToCancel asks
 * the backend to cancel the customer's trip and returns the reply's sucess field; the tests expect
 * "0" when no truck is held.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport;
import in.galraro.galraro.storage.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TowingOptionActivityTest {

    private Activity activity;
    private String customerId;

    /** What the screens before leave: the customer, the language, the vehicle's truck types, a fix. */
    @Before
    public void customerWithAVehicle() throws Exception {
        TestSupport.control("reset");
        customerId = TestSupport.signUp(TestSupport.newMobile());
        // This Activity is created but never set up; it serves only as a Context for writing
        // preferences.
        Activity before = Robolectric.buildActivity(Activity.class).get();
        PrefsStore.setCustomerId(before, customerId);
        PrefsStore.setChosenLanguage(before, "en");
        // All three truck-type flags are "1", so every type is allowed unless a test overwrites
        // one, as the under-lift test does with truck_type_1. commit writes them before the screen
        // is built and reads them.
        before.getSharedPreferences("PrefsFile", 0).edit().putString("truck_type_1", "1")
                .putString("truck_type_2", "1").putString("truck_type_3", "1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The device fix matches the pickup that most tests use, 18.5204 and 73.8567.
        PickupActivityTest.deviceAt(18.5204, 73.8567);
    }

    private void startWithPickup(String lat, String lng) {
        PrefsStore.setSelectedPickup(RuntimeEnvironment.getApplication(), lat, lng, "Budhwar Peth, Pune");
        activity = Robolectric.buildActivity(TowingOptionActivity.class, new Intent().putExtra("waiting_flag", "0")).setup().get();
    }

    /** Chooses a truck type and waits for the package popup. */
    private Dialog searchFor(int typeImage) throws Exception {
        activity.findViewById(typeImage).performClick();
        // A latest dialog alone is not enough. The wait ends only when that dialog contains
        // tvPackage, which identifies the package popup.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvPackage) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String nothingToCancel() throws Exception {
        // The field name sucess is read exactly as the backend spells it.
        return post("action", "cancel_trip_by_customer", "cancel_reason", "late", "user_id", customerId).getString("sucess");
    }

    @Test
    public void flatBedShowsThePackageAndBooksOnToPickupNow() throws Exception {
        startWithPickup("18.5204", "73.8567");
        Dialog popup = searchFor(R.id.ivFiat);
        assertEquals("Flat Bed", text(popup, R.id.txtvServiceType));
        // For a flat bed, the popup shows a 1500 package covering 10Km, with 60 for each extra km.
        // The arrival time is checked only for its form, digits followed by " mins".
        assertEquals("1500", text(popup, R.id.tvPackage));
        assertEquals("10Km", text(popup, R.id.tvForKm));
        assertEquals("60", text(popup, R.id.tvperExtraKm));
        assertTrue(text(popup, R.id.tvArrivalTime).matches("\\d+ mins"));
        // Confirming the cost accepts the package. Only after that does the next button show the
        // truck-type dialog instead of a toast.
        popup.findViewById(R.id.btnCostCinfirm).performClick();

        activity.findViewById(R.id.btnNextTow).performClick();
        Dialog truckType = ShadowDialog.getLatestDialog();
        assertEquals("Flat Bed Truck type", text(truckType, R.id.tvSelecedTruck));
        truckType.findViewById(R.id.btnOkies).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PickupNowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MH12 TW 1001", next.getStringExtra("truck_no"));
        // The accepted truck's id, "1", is stored in PrefsStore as well as passed on with its
        // number in the intent.
        assertEquals("1", PrefsStore.getSelectedTruckId(activity));
    }

    @Test
    public void underLiftIsRefusedWhenTheVehicleDoesNotSuitIt() throws Exception {
        // Written before the screen is built; truck_type_1 set to "0" makes the under-lift image
        // refuse with a toast.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", 0).edit().putString("truck_type_1", "0").commit();
        startWithPickup("18.5204", "73.8567");
        activity.findViewById(R.id.ivLift).performClick();
        assertEquals("This Truck Type is not suitable for your vehicle", ShadowToast.getTextOfLatestToast());
        assertEquals("0", nothingToCancel()); // no truck was searched for
    }

    @Test
    public void nextWithoutAnAcceptedPackageSaysSo() throws Exception {
        startWithPickup("18.5018", "73.8636");
        // imCancel closes the popup without accepting the package, so no truck type counts as
        // chosen.
        searchFor(R.id.ivZero).findViewById(R.id.imCancel).performClick();
        activity.findViewById(R.id.btnNextTow).performClick();
        assertEquals("Please select truck type to proceed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (int type : new int[] {R.id.ivFiat, R.id.ivLift, R.id.ivZero}) { // they can be picked again
            assertTrue(activity.findViewById(type).isClickable());
            // An alpha of exactly 1 with no tolerance: after the cancel, each image is fully
            // opaque as well as clickable.
            assertEquals(1f, activity.findViewById(type).getAlpha(), 0f);
        }
    }

    @Test
    public void backFromTheLocationSettingsTheScreenIsSetUp() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, building the screen shows the alert whose positive button
        // starts the location settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        startWithPickup("18.5204", "73.8567");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the button, so the settings intent has been started
        // before it is read below.
        ShadowLooper.idleMainLooper();
        // the user turns location on in the settings and comes back
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The settings intent is answered with RESULT_CANCELED and no data, as when the user comes
        // back. The toast from the next button shows the screen was set up after the return.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.btnNextTow).performClick();
        assertEquals("Please select truck type to proceed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTruckNearThePickupOpensNoTruckAvailable() throws Exception {
        // With this pickup the search finds no truck, so the screen starts
        // NoTruckAvailableActivity instead of showing a popup.
        startWithPickup("28.6315", "77.2167");
        activity.findViewById(R.id.ivFiat).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(NoTruckAvailableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAfterASearchCancelsTheTripThroughCancelTripDialog() throws Exception {
        startWithPickup("18.5204", "73.8567");
        searchFor(R.id.ivFiat);
        // Back after a search asks for confirmation in an AlertDialog. Its positive button cancels
        // the trip and leads to ExistingVehicleActivity.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ExistingVehicleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", nothingToCancel()); // the held truck was let go
    }
}
