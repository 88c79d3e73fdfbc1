package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.chat.Chat;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** Signs up a customer, adds a vehicle, books a trip that is picked up and dropped; logs in. */
    private static String customerWithATrip() throws Exception {
        String mobile = newMobile();
        String user = signUp(mobile);
        String vehicle = post("action", "get_cust_vehicle_info", "vehicle_number", "MH12 " + mobile, "car_type", "2",
                "model_id", "2", "model_name", "i20", "transmission", "Manual", "cust_id", user).getString("id");
        post("action", "selected_cust_vehicle", "cust_vehicle_id", vehicle);
        String request = post("action", "search_nearest_truck", "latitude", "18.52", "longitude", "73.85",
                "type_id", "32", "user_id", user).getString("request_id");
        String trip = post("action", "pickup_now", "user_id", user, "vehicle_id", "", "service_station_lat", "18.5308",
                "service_station_long", "73.8475", "service_station_addr", "Maruti Suzuki Service, Shivajinagar, Pune",
                "latitude", "18.52", "longitude", "73.85", "pickup_addr", "FC Road, Pune", "trip_id", "",
                "request_id", request).getString("id");
        control("driver?trip_id=" + trip + "&event=picked_up");
        control("driver?trip_id=" + trip + "&event=dropped");
        logIn(user);
        return user;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    }

    private static void logIn(String user) {
        prefs().edit().putString("customer_id", user).putString("chosen_language", "en").commit();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void pick(Dialog search, int icon, LocalDate day) {
        search.findViewById(icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheTripsAndARowOpensItsDetails() throws Exception {
        String user = customerWithATrip();
        JSONObject trip = post("action", "get_trip_history", "user_id", user).getJSONArray("data").getJSONObject(0);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lstHistoryDetails);
        waitUntil(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(trip.getString("tow_crane_id"), text(row, R.id.txtTruckNo));
        assertEquals(trip.getString("amount"), text(row, R.id.txtTotalAmount));
        assertEquals(trip.getString("distance") + "KM", text(row, R.id.txtDistance));
        list.performItemClick(row, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(trip.getString("id"), details.getStringExtra("trip_id_for_history"));
    }

    @Test
    public void aCustomerWithoutTripsSeesTheMessage() throws Exception {
        logIn(signUp(newMobile()));
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.tvMsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.lstHistoryDetails).getVisibility());
    }

    @Test
    public void theSearchDialogsDatesListTheTripsBetweenThem() throws Exception {
        customerWithATrip();
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lstHistoryDetails);
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter whole = list.getAdapter();

        activity.findViewById(R.id.btnSearchHistory).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please Select proper date  ", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnSearchHistory).performClick();
        search = ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        pick(search, R.id.calender1, today.minusDays(1));
        pick(search, R.id.calender2, today);
        search.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> list.getAdapter() != whole);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void drawerItemsCallAndChatOpenTheirScreens() throws Exception {
        logIn(signUp(newMobile()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_booktruck, R.id.nav_currentbooking, R.id.nav_myprof, R.id.nav_bookinghistory, R.id.nav_Notifications};
        Class<?>[] screens = {ExistingVehicleActivity.class, ExistingVehicleActivity.class, UserProfileActivity.class,
                HistoryActivity.class, NotificationListActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), screen.getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("Please select vehicle to proceed", ShadowToast.getTextOfLatestToast());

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
