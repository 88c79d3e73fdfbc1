/*
 * Checks the place-picking screen that returns its choice to the caller. With English chosen and
 * HostGeocoder in place, tapping okay on an empty field gives a toast. A suggestion picked through
 * PickupActivityTest.choose comes back as the selected_city extra with RESULT_OK. The item_list_id
 * extra is passed when the screen starts, but its effect is not checked.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.customer_activities.PickupActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import galraro.towingapp.R;
import in.galraro.galraro.storage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class PickupLocationActivityTest {

    @Test
    public void aChosenPlaceIsReturnedAsSelectedCity() throws Exception {
        PrefsStore.setChosenLanguage(Robolectric.buildActivity(Activity.class).get(), "en");
        Activity activity = Robolectric.buildActivity(PickupLocationActivity.class, new Intent().putExtra("item_list_id", "2")).setup().get();
        // Lets the work posted during setup run before the first tap.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btnOkay).performClick();
        assertEquals("Please enter pickup location", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView field = activity.findViewById(R.id.autoCompleteTextView);
        field.setText("shivajinagar");
        choose(field, 0);
        activity.findViewById(R.id.btnOkay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Shivajinagar, Pune, Maharashtra 411005, India", shadowOf(activity).getResultIntent().getStringExtra("selected_city"));
    }
}
