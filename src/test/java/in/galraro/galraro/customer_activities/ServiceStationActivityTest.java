/*
 * Robolectric tests for the service-station picker, run with the HostGeocoder shadow standing in
 * for the geocoder. One test reaches the picker the way the app does. It stores a pickup and truck
 * position, opens PickupNowActivity, clicks its service button, and starts the picker with the
 * intent that click produced. It then hands the picker's result back to PickupNowActivity. The
 * other two tests type into the field for another place, pick the first suggestion with
 * PickupActivityTest.choose, and check what the OK button returns or refuses. start runs queued
 * main-looper work after setup, so the fields and adapters exist before the tests use them.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.waitUntil;
import static in.galraro.galraro.customer_activities.PickupActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filterable;

import galraro.towingapp.R;
import in.galraro.galraro.adapter.PlacesAutoCompleteAdapter.PlacePrediction;
import in.galraro.galraro.storage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class ServiceStationActivityTest {

    private static ServiceStationActivity start(Intent intent) {
        ServiceStationActivity activity = Robolectric.buildActivity(ServiceStationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void aListedStationGoesBackToPickupNowWhichShowsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The pickup and truck positions are stored before PickupNowActivity is built, so that
        // screen is set up with both positions present.
        PrefsStore.setSelectedPickup(app, "18.5204", "73.8567", "Budhwar Peth, Pune");
        PrefsStore.setSelectedTruckLat(app, "18.5196");
        PrefsStore.setSelectedTruckLong(app, "73.8553");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity pickupNow = Robolectric.buildActivity(PickupNowActivity.class, new Intent().putExtra("option_id", "1")).setup().get();
        pickupNow.findViewById(R.id.btnService).performClick();
        // The intent is kept for two uses: starting the picker, and matching the result in
        // receiveResult later.
        Intent asked = shadowOf(pickupNow).getNextStartedActivity();

        ServiceStationActivity activity = start(asked);
        AutoCompleteTextView field = activity.findViewById(R.id.autoServiceStn);
        // The filter's own work (Robolectric's Filter would hide a throw) finds no station for a text that names none.
        Object none = ReflectionHelpers.callInstanceMethod(((Filterable) field.getAdapter()).getFilter(), "performFiltering",
                ClassParameter.from(CharSequence.class, "no such station"));
        // FilterResults.count is 0, so a text that names no station produces no suggestions.
        assertEquals(0, (int) ReflectionHelpers.getField(none, "count"));
        field.setText("shivajinagar");
        // The first suggestion for "shivajinagar" is the station whose coordinates, 18.5308 and
        // 73.8475, come back in the result extras.
        choose(field, 0);
        activity.findViewById(R.id.btnOkz).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("18.5308", result.getStringExtra("selected_station_lat"));
        assertEquals("73.8475", result.getStringExtra("selected_station_long"));

        // The picker's result code and intent are delivered to PickupNowActivity's result
        // handling. Its service button then shows the station's full name.
        shadowOf(pickupNow).receiveResult(asked, shadowOf(activity).getResultCode(), result);
        assertEquals("Maruti Suzuki Service, Shivajinagar, Pune", ((Button) pickupNow.findViewById(R.id.btnService)).getText().toString());
    }

    @Test
    public void anotherPlaceIsGeocodedAndReturnedWithItsPosition() throws Exception {
        // Started with an empty intent and no stored pickup; this path uses only the other-place
        // field.
        ServiceStationActivity activity = start(new Intent());
        AutoCompleteTextView field = activity.findViewById(R.id.autoOtherService);
        field.setText("swargate");
        choose(field, 0);
        // The chosen suggestion's text contains a comma. The wait ends once the activity has
        // replaced it with the geocoded form, for example "Swargate Pune" as asserted below.
        waitUntil(() -> !activity.selectedOtherStation.contains(","));
        activity.findViewById(R.id.btnOkz).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // A place from the free-text field goes back without a city extra, only with its name and
        // position.
        assertNull(result.getStringExtra("selected_city"));
        assertEquals("Swargate Pune", result.getStringExtra("selected_other_station"));
        assertEquals("18.5018", result.getStringExtra("other_stn_lat"));
        assertEquals("73.8636", result.getStringExtra("other_stn_long"));
    }

    @Test
    public void anotherPlaceGoesBackOnlyWithItsOwnPosition() throws Exception {
        // English is chosen so the toast text matches the asserted string. The unset-up Activity
        // only supplies a Context for PrefsStore.
        PrefsStore.setChosenLanguage(Robolectric.buildActivity(Activity.class).get(), "en");
        ServiceStationActivity activity = start(new Intent());
        AutoCompleteTextView field = activity.findViewById(R.id.autoOtherService);
        field.setText("swargate");
        choose(field, 0);
        // Clicked while the place is still being geocoded: a toast appears and the screen stays
        // open.
        activity.findViewById(R.id.btnOkz).performClick(); // before the place is geocoded
        assertEquals("Enter service station", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        waitUntil(() -> !activity.selectedOtherStation.contains(","));

        // then a place that the geocoder does not find: Swargate's position does not go back with it
        ((PlacePrediction) field.getAdapter().getItem(0)).description = "Nowhere Lane, Pune";
        choose(field, 0);
        // A null latLngText marks the failed lookup. OK must then refuse rather than return the
        // earlier Swargate position.
        waitUntil(() -> activity.latLngText == null);
        activity.findViewById(R.id.btnOkz).performClick();
        assertFalse(activity.isFinishing());
    }
}
