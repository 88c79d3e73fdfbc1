/*
 * Tests HttpPoster against the web service: login results, non-ASCII names sent at signup, an
 * unreachable host, and whether a post changes the JVM-wide HTTPS hostname check.
 */
package in.galraro.galraro.network;

import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {

    @Test
    public void aNewCustomerLogsInWithItsPasswordOnly() throws Exception {
        String mobile = newMobile();
        signUp(mobile);

        // The service spells its status key "sucess". Only the password used at signup gives "1";
        // another password gives "0".
        assertEquals("1", post("action", "login", "mobile_no", mobile, "password", "secret123", "device_id", "t1").getString("sucess"));
        assertEquals("0", post("action", "login", "mobile_no", mobile, "password", "wrong123", "device_id", "t1").getString("sucess"));
    }

    @Test
    public void aNameInHindiOrMarathiReachesTheServiceAsTyped() throws Exception {
        String mobile = newMobile();
        // The names are in Devanagari. Login must return them unchanged, so the text has to
        // survive the form encoding in both directions.
        post("action", "signup", "fname", "आशा", "lname", "पाटील", "mobile_no", mobile, "email", "asha@example.com",
                "password", "secret123", "device_token_id", "");

        JSONObject login = post("action", "login", "mobile_no", mobile, "password", "secret123", "device_id", "t1");
        assertEquals("आशा पाटील", login.getString("fname") + " " + login.getString("lname"));
    }

    @Test
    public void anUnreachableHostGivesNull() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", "login"));
        // A host under the reserved .invalid domain never resolves. post must then return null
        // instead of throwing.
        assertNull(new HttpPoster().post("https://nowhere.invalid/webservice/webservice1.php", pairs));
    }

    @Test
    public void aPostLeavesTheProcessWideHostNameCheckInPlace() throws Exception {
        post("action", "login", "mobile_no", newMobile(), "password", "secret123", "device_id", "t1");
        // After a post, the default verifier used by every HttpsURLConnection must not be the
        // allow-all one.
        assertNotSame(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER, HttpsURLConnection.getDefaultHostnameVerifier());
    }
}
