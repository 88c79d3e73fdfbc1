package in.galraro.galraro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import in.galraro.galraro.network.HttpPoster;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** What the tests share: the web service stand-in's answers and controls, and waiting for tasks. */
public final class TestSupport {

    public static final String SERVICE = "https://service.example/webservice/webservice1.php";

    private TestSupport() {
    }

    /** Posts the fields, as pairs, to the web service and returns its "result". */
    public static JSONObject post(String... fields) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < fields.length; i += 2) {
            pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return new JSONObject(new HttpPoster().post(SERVICE, pairs)).getJSONObject("result");
    }

    /** Calls the stand-in's control, for example "driver?trip_id=3&event=picked_up". */
    public static JSONObject control(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("https://service.example/stub/" + pathAndQuery).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** A mobile number that no earlier test registered. */
    public static String newMobile() {
        return String.valueOf(9000000000L + (System.nanoTime() / 1000) % 999999999L);
    }

    /** Signs up a customer with the password "secret123" and returns the new customer id. */
    public static String signUp(String mobile) throws Exception {
        return post("action", "signup", "fname", "Asha", "lname", "Patil", "mobile_no", mobile,
                "email", "asha@example.com", "password", "secret123", "device_token_id", "").getString("id");
    }

    /** The OTP that the stand-in last texted to the mobile number. */
    public static String lastOtp(String mobile) throws Exception {
        return control("sms?mobile_no=" + mobile).getString("otp");
    }

    /** Runs the main looper until the condition holds, while background tasks go on (20 s at most). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out waiting", condition.call());
    }
}
