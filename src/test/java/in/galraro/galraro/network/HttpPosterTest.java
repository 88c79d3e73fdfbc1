package in.galraro.galraro.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {

    private static final String URL = "https://service.example/webservice/webservice1.php";

    private static JSONObject post(String... fields) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < fields.length; i += 2) {
            pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return new JSONObject(new HttpPoster().post(URL, pairs)).getJSONObject("result");
    }

    @Test
    public void aNewCustomerLogsInWithItsPasswordOnly() throws Exception {
        String mobile = String.valueOf(9000000000L + System.nanoTime() % 999999999L);
        JSONObject signup = post("action", "signup", "fname", "Asha", "lname", "Patil", "mobile_no", mobile,
                "email", "asha@example.com", "password", "secret123", "device_token_id", "t1");
        assertEquals("1", signup.getString("sucess"));

        assertEquals("1", post("action", "login", "mobile_no", mobile, "password", "secret123", "device_id", "t1").getString("sucess"));
        assertEquals("0", post("action", "login", "mobile_no", mobile, "password", "wrong123", "device_id", "t1").getString("sucess"));
    }

    @Test
    public void anUnreachableHostGivesNull() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("action", "login"));
        assertNull(new HttpPoster().post("https://nowhere.invalid/webservice/webservice1.php", pairs));
    }
}
