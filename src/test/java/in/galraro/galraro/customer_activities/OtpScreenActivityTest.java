/*
 * Tests the OTP screen reached after sign-up in three cases: a typed code, a wrong code followed
 * by a resend, and a code filled from an incoming SMS. openAfterSignUp signs up a new mobile,
 * stores the customer id where the screen can read it, and starts the screen with the extras
 * RegisterActivity sends. It also sets the mobile and customerId fields, which later feed lastOtp
 * and the login check. verifyOpensLogin taps Verify and expects the screen to finish and start
 * LoginActivity carrying that customer id. receiveSms builds a real SMS-DELIVER PDU with
 * deliverPdu and pack7 and broadcasts it, so the app's receiver has to parse it as it would on a
 * phone.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.clearStaticFields;
import static in.galraro.galraro.TestSupport.lastOtp;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import galraro.towingapp.R;

import in.galraro.galraro.readsms.SmsReceiver;
import in.galraro.galraro.storage.PrefsStore;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtpScreenActivityTest {

    /**
     * Set by openAfterSignUp in each test and null until then; customerId is kept alongside for
     * verifyOpensLogin.
     */
    private String mobile;
    private String customerId;

    /** The OTP screen as RegisterActivity opens it after a sign-up. */
    private OtpScreenActivity openAfterSignUp() throws Exception {
        mobile = newMobile();
        customerId = signUp(mobile);
        // The customer id goes into prefs before the screen is built, because the intent below
        // carries only the flag and the mobile.
        PrefsStore.setCustomerId(Robolectric.buildActivity(Activity.class).get(), customerId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpScreenActivity.class)
                .putExtra("otp_flag", "1").putExtra("user_mob_no", mobile);
        return Robolectric.buildActivity(OtpScreenActivity.class, intent).setup().get();
    }

    private static void verifyOpensLogin(OtpScreenActivity activity, String customerId) throws Exception {
        activity.findViewById(R.id.btnVerify).performClick();
        // Verification finishes asynchronously, so the next started activity is read only after
        // the screen is finishing.
        waitUntil(activity::isFinishing);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(customerId, login.getStringExtra("user_id"));
    }

    @Test
    public void theTypedCodeVerifiesAndOpensLogin() throws Exception {
        OtpScreenActivity activity = openAfterSignUp();
        ((EditText) activity.findViewById(R.id.edtLogin)).setText(lastOtp(mobile));
        verifyOpensLogin(activity, customerId);
        assertEquals("Congrates ! You have registered successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeIsRefusedAndResendGivesACodeThatVerifies() throws Exception {
        OtpScreenActivity activity = openAfterSignUp();
        EditText field = activity.findViewById(R.id.edtLogin);
        field.setText("99999999");
        activity.findViewById(R.id.btnVerify).performClick();
        waitUntil(() -> "OTP Not Correct".equals(ShadowToast.getTextOfLatestToast()));

        // The field is cleared before the resend. The code typed after the resend toast comes from
        // lastOtp, so it must be the newly sent code for the verify below to pass.
        field.setText("");
        activity.findViewById(R.id.tvResendOtp).performClick();
        waitUntil(() -> "You will get OTP within a minute".equals(ShadowToast.getTextOfLatestToast()));
        field.setText(lastOtp(mobile));
        verifyOpensLogin(activity, customerId);
    }

    @Test
    public void anSmsFromGadgetsaintFillsTheCode() throws Exception {
        // The receiver keeps its listener in a static field, which can outlive an earlier test.
        // Clearing it ensures that the first SMS below finds no OTP screen to fill.
        clearStaticFields(SmsReceiver.class, "listener");
        receiveSms("GADGETSAINT", "1234"); // before any OTP screen: nothing to fill
        OtpScreenActivity activity = openAfterSignUp();
        receiveSms("GADGETSAINT", lastOtp(mobile));
        // A later message from another sender must leave the filled code alone, or the
        // verification below would fail.
        receiveSms("SOMEBODY", "0000");
        verifyOpensLogin(activity, customerId);
    }

    /** The phone hands an incoming SMS to the app as SMS_RECEIVED with its PDU. */
    private static void receiveSms(String sender, String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu(sender, body)}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Idling the main looper delivers the broadcast and runs whatever the receiver posts, so
        // the field is already filled when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender; both texts in the GSM 7-bit alphabet. */
    private static byte[] deliverPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] address = pack7(sender);
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts semi-octets, so each packed byte counts as two. For example,
        // an 8-character sender packs into 7 bytes and writes 14 here.
        pdu.write(address.length * 2);
        pdu.write(0xD0); // alphanumeric address
        pdu.write(address, 0, address.length);
        pdu.write(0x00); // protocol
        pdu.write(0x00); // 7-bit default alphabet
        pdu.write(new byte[]{0x42, 0x10, 0x21, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        byte[] text = pack7(body);
        // The user data length counts characters, not bytes. A 4-character body writes 4 and packs
        // into (28+7)/8 = 4 bytes, while an 8-character body writes 8 and packs into 7 bytes.
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    /**
     * Packs the low seven bits of each character end to end, least significant bit first, as the
     * GSM 7-bit default alphabet lays them out; each char is assumed to fit in seven bits.
     */
    private static byte[] pack7(String text) {
        // Rounds n*7 bits up to whole bytes: 3 characters need 21 bits, so (21+7)/8 = 3 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // The character's bits go in at the current bit offset, and any bits shifted above bit
            // 7 are dropped by the byte cast.
            packed[bit / 8] |= (byte) (text.charAt(i) << (bit % 8));
            // A seven-bit value spills into the next byte only when the offset within a byte is 2
            // to 7; at offset 0 or 1 it ends at bit 6 or 7. For the second character bit = 7, so
            // one bit lands at the top of byte 0 and char >> 1 puts the other six into byte 1.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
