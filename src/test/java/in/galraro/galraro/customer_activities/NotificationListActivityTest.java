package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.chat.Chat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    }

    private static String logIn() throws Exception {
        String user = signUp(newMobile());
        prefs().edit().putString("customer_id", user).putString("chosen_language", "en").commit();
        return user;
    }

    @Test
    public void listsTheNotificationsWithTimeAndMessage() throws Exception {
        String user = logIn();
        String request = post("action", "search_nearest_truck", "latitude", "18.55", "longitude", "73.81",
                "type_id", "32", "user_id", user).getString("request_id");
        control("driver?request_id=" + request + "&event=no_truck");
        JSONObject told = post("action", "get_notification_list", "user_id", user).getJSONArray("data").getJSONObject(0);
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvNotification);
        waitUntil(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(told.getString("notification_time"), ((TextView) row.findViewById(R.id.tvNotifcnDate)).getText().toString());
        assertEquals(told.getString("notification_msg"), ((TextView) row.findViewById(R.id.tvNotification)).getText().toString());
    }

    @Test
    public void drawerItemsCallAndChatOpenTheirScreens() throws Exception {
        logIn();
        prefs().edit().putString("transaction_id", "T1").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_booktruck, R.id.nav_currentbooking, R.id.nav_myprof, R.id.nav_bookinghistory, R.id.nav_Notifications};
        Class<?>[] screens = {ExistingVehicleActivity.class, TowingTruckArrivingActivity.class, UserProfileActivity.class,
                HistoryActivity.class, NotificationListActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), screen.getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.btnCall_Operator).performClick();
        for (String action : new String[]{Intent.ACTION_DIAL, Intent.ACTION_CALL}) {
            Intent call = screen.getNextStartedActivity();
            assertEquals(action, call.getAction());
            assertEquals("tel:" + activity.getString(R.string.calling_no), call.getDataString());
        }
        activity.findViewById(R.id.bnt_chat).performClick();
        assertEquals(Chat.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> screen.peekNextStartedActivity() != null);
        assertEquals(LauncherActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }
}
