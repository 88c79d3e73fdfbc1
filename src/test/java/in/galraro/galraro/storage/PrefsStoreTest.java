/*
 * Checks that clearTripData empties the pickup, service-station and truck values while it keeps
 * the customer id and the chosen language.
 */
package in.galraro.galraro.storage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void clearTripDataRemovesTheTripAndKeepsTheCustomer() {
        // The activity is built but not created; PrefsStore only needs it as a Context.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PrefsStore.setCustomerId(activity, "7");
        PrefsStore.setChosenLanguage(activity, "hi");
        PrefsStore.setSelectedPickup(activity, "18.5", "73.8", "Pune");
        PrefsStore.setServiceStation(activity, "18.6", "73.9", "Station");
        PrefsStore.setSelectedTruckId(activity, "3");

        PrefsStore.clearTripData(activity);

        // A cleared value reads back as an empty string, not null.
        assertEquals("", PrefsStore.getSelectedPickupLat(activity));
        assertEquals("", PrefsStore.getServiceStationLatitude(activity));
        assertEquals("", PrefsStore.getSelectedTruckId(activity));
        assertEquals("7", PrefsStore.getCustomerId(activity));
        assertEquals("hi", PrefsStore.getChosenLanguage(activity));
    }
}
