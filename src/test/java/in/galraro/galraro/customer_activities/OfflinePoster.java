package in.galraro.galraro.customer_activities;

import in.galraro.galraro.network.HttpPoster;

import java.util.List;

import org.apache.http.NameValuePair;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The app's poster with the network down: each post fails, and HttpPoster answers null then. */
@Implements(HttpPoster.class)
public class OfflinePoster {

    /**
     * Stands in for every post, whatever the uri or form, and always answers null.
     */
    @Implementation
    public String post(String uri, List<NameValuePair> nameValuePairs) {
        return null;
    }
}
