/*
 * Tests the sign-up form. open starts the screen and fills the first values.length fields in
 * FIELDS order, leaving the rest empty. Each refused case in eachCheckStopsABadForm therefore
 * supplies just enough valid fields to reach the check under test, and assertRefused taps register
 * and reads the error set on the given field. The other tests expect two outcomes: a valid form
 * with the policy box ticked finishes the screen and opens the OTP screen once, and an already
 * registered mobile is refused with a toast.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import galraro.towingapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Order matters because open fills fields by index: three values set the first name, last name
     * and mobile.
     */
    private static final int[] FIELDS = {R.id.edtFirstName, R.id.edtLastName, R.id.edtContactNo, R.id.edtEmail, R.id.edtPassaa};

    private static RegisterActivity open(String... values) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        for (int i = 0; i < values.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        return activity;
    }

    private static void assertRefused(String error, int field, String... values) {
        RegisterActivity activity = open(values);
        activity.findViewById(R.id.btnRegistration).performClick();
        // String.valueOf turns a missing error into "null", so the equality fails with a readable
        // message rather than a NullPointerException.
        assertEquals(error, String.valueOf(((EditText) activity.findViewById(field)).getError()));
    }

    @Test
    public void aValidFormSignsUpAndOpensTheOtpScreen() throws Exception {
        String mobile = newMobile();
        RegisterActivity activity = open("Asha", "Patil", mobile, "asha@example.com", "secret123");
        // Without the ticked policy box the form is refused with a toast, as the last case in
        // eachCheckStopsABadForm shows.
        activity.findViewById(R.id.chkBoxPolicy).performClick();
        activity.findViewById(R.id.btnRegistration).performClick();

        waitUntil(activity::isFinishing);
        Intent otp = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpScreenActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("1", otp.getStringExtra("otp_flag"));
        assertEquals(mobile, otp.getStringExtra("user_mob_no"));
        // A second started activity would mean one tap opened more than one screen.
        assertNull("a second screen was opened", shadowOf(activity).getNextStartedActivity());
        // Logging in through the server with the new credentials confirms that the sign-up stored
        // the first name.
        assertEquals("Asha", post("action", "login", "mobile_no", mobile, "password", "secret123", "device_id", "")
                .getString("fname"));
    }

    @Test
    public void eachCheckStopsABadForm() {
        assertRefused("Enter First Name", R.id.edtFirstName);
        assertRefused("Please Enter Last Name", R.id.edtLastName, "Asha");
        assertRefused("Please Enter Mobile Number", R.id.edtContactNo, "Asha", "Patil");
        // Nine digits, one short of the ten the check requires.
        assertRefused("Mobile number should be 10 digits", R.id.edtContactNo, "Asha", "Patil", "987654321");
        assertRefused("Please Enter Email Id", R.id.edtEmail, "Asha", "Patil", "9876543210");
        assertRefused("Invalid Email", R.id.edtEmail, "Asha", "Patil", "9876543210", "asha@");
        assertRefused("Please Enter Password", R.id.edtPassaa, "Asha", "Patil", "9876543210", "a@b.in");
        // Seven characters, one below the minimum of eight; the unchecked form below uses eight,
        // so it passes this check.
        assertRefused("Password Should Be Minimum 8 charactors", R.id.edtPassaa, "Asha", "Patil", "9876543210", "a@b.in", "secret1");

        RegisterActivity unchecked = open("Asha", "Patil", "9876543210", "a@b.in", "secret12");
        unchecked.findViewById(R.id.btnRegistration).performClick();
        assertEquals("Please Accept Cancellation Policy To Proceed", ShadowToast.getTextOfLatestToast());
        // The test treats any dialog as a sign that a sign-up request went out, so none may appear
        // after the refusal.
        assertNull("a sign-up was sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMobileAlreadyRegisteredIsRefused() throws Exception {
        String mobile = newMobile();
        signUp(mobile);
        RegisterActivity activity = open("Ravi", "Joshi", mobile, "ravi@example.com", "another123");
        activity.findViewById(R.id.chkBoxPolicy).performClick();
        activity.findViewById(R.id.btnRegistration).performClick();

        waitUntil(() -> "You are already Registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
