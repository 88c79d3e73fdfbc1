/*
 * Drives a logout from the vehicle list against the web service. It signs up a fresh customer,
 * stores that login, and chooses logout in the drawer. It confirms the dialog, then checks that
 * the launcher starts as a new task and that every stored value is empty.
 */
package in.galraro.galraro;

import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import galraro.towingapp.R;

import in.galraro.galraro.customer_activities.ExistingVehicleActivity;
import in.galraro.galraro.customer_activities.LauncherActivity;
import in.galraro.galraro.storage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutDialogTest {

    @Test
    public void logoutFromTheDrawerClearsTheStoredCustomerAndShowsTheLauncher() throws Exception {
        String mobile = newMobile();
        // A plain activity serves only as a Context for writing preferences, so the vehicle list
        // starts already logged in.
        Activity store = Robolectric.buildActivity(Activity.class).get();
        PrefsStore.setChosenLanguage(store, "en");
        PrefsStore.setCustomerId(store, signUp(mobile));
        PrefsStore.setCustMobileNo(store, mobile);
        PrefsStore.setPassword(store, "secret123");
        // setup runs the screen through create, start and resume before the drawer is used.
        final ExistingVehicleActivity activity = Robolectric.buildActivity(ExistingVehicleActivity.class).setup().get();
        PrefsStore.setCustomerImage(activity, "https://service.example/images/customer.jpg");

        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The screen also asks for the location permission (an intent without a component).
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                && shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        // getNextStartedActivity removes the intent that waitUntil only peeked at.
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags());
        // Four empty values join to "", but a getter returning null would add "null" and fail the
        // check.
        assertEquals("", PrefsStore.getCustomerId(activity) + PrefsStore.getCustMobileNo(activity)
                + PrefsStore.getPassword(activity) + PrefsStore.getChosenLanguage(activity));
        assertEquals("", PrefsStore.getCustomerImage(activity));
    }
}
