/*
 * Checks the customer's notification screen under Robolectric against the backend that the test
 * helpers post to. The first test signs up and logs in a fresh customer and raises a truck search.
 * It then drives a no-truck event for that request through control, reads the first entry of the
 * server's notification list, and expects the screen's only row to show the same time and message.
 * The second test stores a transaction id and grants call and camera permissions, then gives the
 * screen to the shared drawer and bottom-button check along with the screens it should open.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.checkDrawerAndBottomButtons;
import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.logIn;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.prefs;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galraro.towingapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    @Test
    public void listsTheNotificationsWithTimeAndMessage() throws Exception {
        String user = signUp(newMobile());
        logIn(user);
        String request = post("action", "search_nearest_truck", "latitude", "18.55", "longitude", "73.81",
                "type_id", "32", "user_id", user).getString("request_id");
        // The test expects this event to leave exactly one notification for the new user, and the
        // count of 1 asserted below relies on that.
        control("driver?request_id=" + request + "&event=no_truck");
        // The expected time and message are read from the server rather than written out, so the
        // assertions follow whatever format the server returns.
        JSONObject told = post("action", "get_notification_list", "user_id", user).getJSONArray("data").getJSONObject(0);
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvNotification);
        // The screen fills its list asynchronously, so the adapter is awaited before use; reading
        // it earlier could give null.
        waitUntil(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        // Asking for row 0 with no recycled view makes the adapter inflate and bind a fresh row,
        // whose two text views are compared below.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(told.getString("notification_time"), ((TextView) row.findViewById(R.id.tvNotifcnDate)).getText().toString());
        assertEquals(told.getString("notification_msg"), ((TextView) row.findViewById(R.id.tvNotification)).getText().toString());
    }

    @Test
    public void drawerItemsCallAndChatOpenTheirScreens() throws Exception {
        logIn(signUp(newMobile()));
        // The stored id and the two permissions are set before the screen is built, so they are
        // already in place when the screen is created and when the check taps through its items.
        prefs().edit().putString("transaction_id", "T1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        checkDrawerAndBottomButtons(activity, ExistingVehicleActivity.class, TowingTruckArrivingActivity.class,
                UserProfileActivity.class, HistoryActivity.class, NotificationListActivity.class);
    }
}
