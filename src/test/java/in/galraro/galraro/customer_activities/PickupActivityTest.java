/*
 * Tests the pickup screen, which takes the device's last known fix or a place picked from the
 * suggestion list, stores it in prefs and moves on to TowingOptionActivity. Each test runs with
 * HostGeocoder shadowing geocoding, location permissions granted and English chosen. deviceAt and
 * choose are static so that PickupLocationActivityTest can reuse choose. The last two tests start
 * with no fix and step the main looper clock to exercise the screen's timed reads. If there is no
 * fix by the last read, NoLocationActivity opens; a fix that appears just before the last read is
 * used instead.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import galraro.towingapp.R;
import in.galraro.galraro.storage.PrefsStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class PickupActivityTest {

    private Activity activity;

    @Before
    public void englishWithLocationAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PrefsStore.setChosenLanguage(Robolectric.buildActivity(Activity.class).get(), "en");
    }

    /** The device's last known fix, as the host gives it. */
    static void deviceAt(double lat, double lng) {
        // Both the GPS and the network provider get the same fix, so the screen finds it whichever
        // provider it asks.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            shadowOf(manager).setLastKnownLocation(provider, fix);
        }
    }

    /** Taps a suggestion in the field's drop-down list once the suggestions are there. */
    static void choose(AutoCompleteTextView field, int position) throws Exception {
        // The adapter fills asynchronously from the typed text. The drop-down is shown only once
        // the adapter holds the wanted position, because otherwise the popup list would lack that
        // row.
        waitUntil(() -> field.getAdapter().getCount() > position);
        field.showDropDown();
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Clicking with the row view, position and id makes the field's item-click handling run as
        // it would for a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    private AutoCompleteTextView startAt(double lat, double lng) {
        deviceAt(lat, lng);
        activity = Robolectric.buildActivity(PickupActivity.class).setup().get();
        // Runs the tasks the screen posted to the main looper during setup before the field is
        // handed back.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.autoCompleteTextVieww);
    }

    private String next() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myLocationStoresTheCurrentAddressAndOpensTowingOptions() throws Exception {
        startAt(18.5204, 73.8567);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size()); // the tracker let go of the updates
        // The address name is geocoded asynchronously; once it is in, the coordinates are expected
        // to be stored as the same text given to deviceAt.
        waitUntil(() -> PrefsStore.getSelectedPickupName(activity).startsWith("Budhwar Peth, Pune"));
        assertEquals("18.5204", PrefsStore.getSelectedPickupLat(activity));
        assertEquals("73.8567", PrefsStore.getSelectedPickupLong(activity));
        activity.findViewById(R.id.btnSelectMyLocn).performClick();
        assertEquals(TowingOptionActivity.class.getName(), next());
    }

    @Test
    public void aChosenPlaceIsGeocodedAndStoredAsThePickup() throws Exception {
        AutoCompleteTextView field = startAt(18.5204, 73.8567);
        // Tapping okay with an empty field is refused with a toast and starts nothing.
        activity.findViewById(R.id.btnOkayz).performClick();
        assertEquals("Please enter pickup location", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        field.setText("swargate");
        choose(field, 0);
        activity.findViewById(R.id.btnOkayz).performClick();
        // The next screen is started on the tap itself, but the geocoded coordinates are stored
        // later, which is why the test waits on the latitude.
        assertEquals(TowingOptionActivity.class.getName(), next());
        waitUntil(() -> PrefsStore.getSelectedPickupLat(activity).equals("18.5018"));
        assertEquals("73.8636", PrefsStore.getSelectedPickupLong(activity));
        assertEquals("Swargate, Pune, Maharashtra 411042, India", PrefsStore.getSelectedPickupName(activity));
    }

    @Test
    public void noFixAfterItsReadsOpensNoLocation() {
        // No deviceAt call here, so neither provider has a last known fix.
        activity = Robolectric.buildActivity(PickupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // four reads, two seconds apart
        assertEquals(NoLocationActivity.class.getName(), next());
    }

    @Test
    public void aFixOnTheLastReadIsUsed() throws Exception {
        activity = Robolectric.buildActivity(PickupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // three reads without a fix
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The fix is set just before the fourth read at six seconds. The screen is expected to use
        // it and stay put rather than open NoLocationActivity.
        deviceAt(18.5204, 73.8567);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> PrefsStore.getSelectedPickupName(activity).startsWith("Budhwar Peth, Pune"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
