/*
 * Tests the forgotten-password flow end to end, and the mobile checks on the reset screen.
 * clickAndWait taps a view, waits for the next started activity, checks its class and returns the
 * intent so the next screen can be built from it; type sets a field's text and returns the
 * activity so calls can be chained. The first test goes from login to reset, then to OTP with flag
 * 2, then to confirm password and back to login. It then logs in with the new password and expects
 * the server to refuse the old one. The second test expects toasts for an empty, a short and an
 * unregistered number, with nothing started.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.lastOtp;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import galraro.towingapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    private static <T extends Activity> T type(T activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
        return activity;
    }

    /** Clicks the view and waits for the next screen that the activity opens. */
    private static Intent clickAndWait(Activity activity, int view, Class<?> next) throws Exception {
        activity.findViewById(view).performClick();
        // Peeking leaves the intent in place so that getNextStartedActivity below can take it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheOtpAndTheNewOneLogsIn() throws Exception {
        String mobile = newMobile();
        String id = signUp(mobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent reset = clickAndWait(login, R.id.tvForgotPassword, ResetPasswordActivity.class);

        // Each screen is built from the intent the previous screen started, so the extras it
        // carried reach the next step.
        ResetPasswordActivity resetScreen = type(Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get(),
                R.id.edtMobNo, mobile);
        Intent otp = clickAndWait(resetScreen, R.id.btnSendPass, OtpScreenActivity.class);
        assertEquals("2", otp.getStringExtra("otp_flag"));

        OtpScreenActivity otpScreen = type(Robolectric.buildActivity(OtpScreenActivity.class, otp).setup().get(),
                R.id.edtLogin, lastOtp(mobile));
        Intent confirm = clickAndWait(otpScreen, R.id.btnVerify, ConfirmPasswordActivity.class);
        assertEquals(id, confirm.getStringExtra("user_id"));

        ConfirmPasswordActivity confirmScreen = Robolectric.buildActivity(ConfirmPasswordActivity.class, confirm).setup().get();
        type(type(confirmScreen, R.id.edtNewPassword, "newpass99"), R.id.edtConfirmPassword, "newpass99");
        clickAndWait(confirmScreen, R.id.btnSetPass, LoginActivity.class);
        assertEquals("Login with new password", ShadowToast.getTextOfLatestToast());

        LoginActivity again = type(type(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                R.id.edtLoginMobile, mobile), R.id.edtLoginPassword, "newpass99");
        clickAndWait(again, R.id.btnLogin, ExistingVehicleActivity.class);
        // After the reset, a login with secret123 is expected to fail, which the server reports as
        // sucess "0".
        assertEquals("0", post("action", "login", "mobile_no", mobile, "password", "secret123", "device_id", "")
                .getString("sucess"));
    }

    @Test
    public void onlyARegisteredTenDigitMobileIsSent() throws Exception {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(activity, R.id.edtMobNo, "").findViewById(R.id.btnSendPass).performClick();
        assertEquals("Please enter your mobile no", ShadowToast.getTextOfLatestToast());
        // Five digits pass the empty check but fail the length check.
        type(activity, R.id.edtMobNo, "98765").findViewById(R.id.btnSendPass).performClick();
        assertEquals("Please enter your mobile no correctly", ShadowToast.getTextOfLatestToast());

        // A fresh number passes both local checks, so the server is asked and is expected to
        // answer that the number is not registered.
        type(activity, R.id.edtMobNo, newMobile()).findViewById(R.id.btnSendPass).performClick();
        waitUntil(() -> "Enter registered mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
