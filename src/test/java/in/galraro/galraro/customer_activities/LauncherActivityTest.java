/*
 * Tests LauncherActivity, the screen whose radio buttons pick English, Hindi or Marathi and
 * relabel Login, Register and Terms. The chosen language is found stored in PrefsStore once Login
 * or Register opens its screen, and stays empty when Login is refused for lack of network. Other
 * tests write a signed-up customer's mobile, password and optionally a trip into PrefsStore,
 * launch, drain every started intent, and check that ExistingVehicleActivity opens exactly once.
 * This includes the path where a permission request is answered by hand.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.awaitTasks;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import galraro.towingapp.R;

import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Granting every permission the launcher uses keeps it from asking; the permission-result test
     * denies CAMERA so that a request is made.
     */
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS,
                Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through every
     * started screen and give null when none remain.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theChosenLanguageRelabelsTheScreenAndGoesWithLoginAndRegister() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("English Hindi Marathi Login Register Terms & Conditions", text(activity, R.id.rdbEng) + " "
                + text(activity, R.id.rdbHindi) + " " + text(activity, R.id.rdbMarathi) + " " + text(activity, R.id.login)
                + " " + text(activity, R.id.regilogin) + " " + text(activity, R.id.tvTerms));

        // Terms opens TermsActivity before any language is picked; next also clears that intent,
        // so later checks see only the screens started after it.
        activity.findViewById(R.id.tvTerms).performClick();
        assertEquals(TermsActivity.class.getName(), next(activity));

        activity.findViewById(R.id.rdbHindi).performClick();
        // Choosing Hindi relabels Login and Terms at once, before any other screen opens.
        assertEquals("लॉग इन करें नियम एवं शर्तें", text(activity, R.id.login) + " " + text(activity, R.id.tvTerms));
        activity.findViewById(R.id.regilogin).performClick();
        assertEquals(RegisterActivity.class.getName(), next(activity));
        // By the time Register has opened its screen, the stored language is the Hindi code.
        assertEquals("hi", PrefsStore.getChosenLanguage(activity));

        activity.findViewById(R.id.rdbMarathi).performClick();
        assertEquals("लॉग-इन", text(activity, R.id.login));
        activity.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity));
        assertEquals("mr", PrefsStore.getChosenLanguage(activity));
    }

    @Test
    public void withoutNetworkTheSnackbarShowsAndLoginStaysHere() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing all networks and the active network info makes the device appear offline to the
        // launcher.
        shadowOf(manager).clearAllNetworks();
        shadowOf(manager).setActiveNetworkInfo(null);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        activity.findViewById(R.id.login).performClick();

        assertEquals("Please Connect to Internet", text(activity, android.support.design.R.id.snackbar_text));
        assertNull(next(activity));
        // The refused login leaves the chosen language empty, and nothing is started.
        assertEquals("", PrefsStore.getChosenLanguage(activity));
    }

    @Test
    public void storedCredentialsLogInAndOpenTheVehiclesOnce() throws Exception {
        assertEquals(Arrays.asList(ExistingVehicleActivity.class.getName()), launchWithStoredCustomer(null));
    }

    @Test
    public void aTripTheServiceDoesNotKnowStillLogsInOnlyOnce() throws Exception {
        // "999999" stands for a trip the service does not know; the launch must still open the
        // vehicles screen only once.
        assertEquals(Arrays.asList(ExistingVehicleActivity.class.getName()), launchWithStoredCustomer("999999"));
    }

    @Test
    public void grantingThePermissionsWithATripStoredLeavesNoDialogShowing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        storeCustomer("999999");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The permissions the launcher last asked for are answered with a zero-filled result
        // array, and zero is PERMISSION_GRANTED, so every one is reported granted.
        activity.onRequestPermissionsResult(123, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[6]);
        awaitTasks();
        assertEquals(ExistingVehicleActivity.class.getName(), next(activity));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** Stores a customer's credentials (and a trip, if given), launches, waits for all tasks, lists what opened. */
    private static List<String> launchWithStoredCustomer(String tripId) throws Exception {
        storeCustomer(tripId);
        final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        awaitTasks();
        List<String> started = new ArrayList<String>();
        // Draining every started intent means a second start of the same screen shows up as a
        // second entry, which lets the callers assert "once".
        for (String name; (name = next(activity)) != null; ) {
            started.add(name);
        }
        return started;
    }

    private static void storeCustomer(String tripId) throws Exception {
        String mobile = newMobile();
        signUp(mobile);
        // An Activity that is only built, not created, gives PrefsStore a context before the
        // launcher under test exists.
        Activity store = Robolectric.buildActivity(Activity.class).get();
        PrefsStore.setCustMobileNo(store, mobile);
        // The stored password must be the one the service accepts for a customer made by signUp,
        // the same "secret123" the login tests use.
        PrefsStore.setPassword(store, "secret123");
        if (tripId != null) {
            // The transaction id is derived from the trip id, for example "tx999999" for trip
            // "999999".
            PrefsStore.setTransactionId(store, "tx" + tripId);
            PrefsStore.setTripId(store, tripId);
        }
    }
}
