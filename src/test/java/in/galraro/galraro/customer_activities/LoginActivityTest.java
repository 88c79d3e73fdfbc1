/*
 * Tests LoginActivity by filling its mobile and password fields and clicking Login on a fresh
 * activity each time. Correct credentials for a customer made by signUp finish the screen, start
 * ExistingVehicleActivity and leave the customer's id, mobile, password and name in PrefsStore. A
 * wrong password gives a toast and stores nothing. Malformed forms set field errors and show no
 * dialog.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import galraro.towingapp.R;

import in.galraro.galraro.storage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each call builds a new activity, so the checks on malformed forms do not affect one another.
     */
    private static LoginActivity logIn(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtLoginMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.edtLoginPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void rightCredentialsOpenTheVehiclesWithTheCustomerStored() throws Exception {
        String mobile = newMobile();
        String id = signUp(mobile);
        LoginActivity activity = logIn(mobile, "secret123");

        // The login reply arrives asynchronously; the screen finishes only after it succeeds, so
        // the test waits for that before reading what was started and stored.
        waitUntil(activity::isFinishing);
        assertEquals(ExistingVehicleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, PrefsStore.getCustomerId(activity));
        assertEquals(mobile, PrefsStore.getCustMobileNo(activity));
        assertEquals("secret123", PrefsStore.getPassword(activity));
        // First and last name are joined with one space and compared with the name the signed-up
        // customer is expected to have.
        assertEquals("Asha Patil", PrefsStore.getCustomerFname(activity) + " " + PrefsStore.getCustomerLname(activity));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        String mobile = newMobile();
        signUp(mobile);
        LoginActivity activity = logIn(mobile, "wrong1234");

        waitUntil(() -> "Invalid Mobile Number or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login leaves the stored customer id empty.
        assertEquals("", PrefsStore.getCustomerId(activity));
    }

    @Test
    public void aBadFormIsNotSent() {
        assertEquals("Please Enter Mobile Number", error(logIn("", "secret123"), R.id.edtLoginMobile));
        // "98765" has five digits, so the length rule rejects it, and the error goes on the mobile
        // field.
        assertEquals("Mobile number should be 10 digits", error(logIn("98765", "secret123"), R.id.edtLoginMobile));
        // A valid ten-digit mobile with an empty password moves the error to the password field.
        assertEquals("Please Enter Password", error(logIn("9876543210", ""), R.id.edtLoginPassword));
        // No dialog was shown across the three attempts, which the message reads as no login
        // having been sent.
        assertNull("a login was sent", ShadowDialog.getLatestDialog());
    }

    private static String error(LoginActivity activity, int field) {
        // String.valueOf turns a missing error into "null", so a failed check reports a mismatch
        // rather than throwing.
        return String.valueOf(((EditText) activity.findViewById(field)).getError());
    }
}
