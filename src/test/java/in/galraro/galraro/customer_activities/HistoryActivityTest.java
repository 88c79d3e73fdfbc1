/*
 * Drives HistoryActivity under Robolectric against trips built with the TestSupport helpers, and
 * compares what the screen shows with what the get_trip_history action returns for the same
 * customer. The history loads asynchronously, so each test waits with waitUntil for a visible
 * change before it asserts: an adapter being set, the message becoming visible, or the adapter
 * being replaced. The tests cover a row's fields and its click into HistoryDetailsActivity, the
 * empty-history message, the search dialog's date range, and the drawer and bottom buttons.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.bookTrip;
import static in.galraro.galraro.TestSupport.checkDrawerAndBottomButtons;
import static in.galraro.galraro.TestSupport.control;
import static in.galraro.galraro.TestSupport.logIn;
import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport.Booking;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    /** Books a trip that is picked up and dropped; logs its customer in. */
    private static String customerWithATrip() throws Exception {
        Booking booking = bookTrip();
        // The driver events go in this order, picked_up before dropped, so the trip ends finished
        // before the customer logs in.
        control("driver?trip_id=" + booking.tripId + "&event=picked_up");
        control("driver?trip_id=" + booking.tripId + "&event=dropped");
        logIn(booking.customerId);
        return booking.customerId;
    }

    /**
     * The cast assumes the id names a TextView; any other view type throws ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens one of the search dialog's calendar icons and takes the DatePickerDialog it shows as
     * the latest dialog. It then sets the day and confirms with the positive button.
     */
    private static void pick(Dialog search, int icon, LocalDate day) {
        search.findViewById(icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0 to 11 while LocalDate's run from 1 to 12, so March,
        // month value 3, is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callbacks that the confirm click posted, so the picked
        // date reaches the search dialog before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheTripsAndARowOpensItsDetails() throws Exception {
        String user = customerWithATrip();
        // The expected values come from the service's own answer for this customer rather than
        // literals, so the row is checked against the same data the activity loaded.
        JSONObject trip = post("action", "get_trip_history", "user_id", user).getJSONArray("data").getJSONObject(0);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lstHistoryDetails);
        // The adapter is null until the history request completes, so its appearance marks the end
        // of the load.
        waitUntil(() -> list.getAdapter() != null);

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(trip.getString("tow_crane_id"), text(row, R.id.txtTruckNo));
        assertEquals(trip.getString("amount"), text(row, R.id.txtTotalAmount));
        // The row shows the distance with "KM" appended and no space between them.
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
        // Keeps the adapter from the first load; a completed search installs a different adapter,
        // and that identity change is what the wait further down detects.
        ListAdapter whole = list.getAdapter();

        activity.findViewById(R.id.btnSearchHistory).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.btnSearch).performClick();
        // With no dates chosen, the search is refused with this toast; the text must match
        // exactly, including its two trailing spaces.
        assertEquals("Please Select proper date  ", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnSearchHistory).performClick();
        // A fresh reference is taken, because the dialog shown by this second click is the one
        // whose pickers are used.
        search = ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        // The range runs from yesterday to today, so it covers the trip booked earlier in this
        // test, and the filtered list is expected to hold that single trip.
        pick(search, R.id.calender1, today.minusDays(1));
        pick(search, R.id.calender2, today);
        search.findViewById(R.id.btnSearch).performClick();
        waitUntil(() -> list.getAdapter() != whole);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void drawerItemsCallAndChatOpenTheirScreens() throws Exception {
        logIn(signUp(newMobile()));
        // The permissions are granted before the activity is built, so the call and chat drawer
        // items can open their screens without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        checkDrawerAndBottomButtons(activity, ExistingVehicleActivity.class, ExistingVehicleActivity.class,
                UserProfileActivity.class, HistoryActivity.class, NotificationListActivity.class);
        // For a customer who has only just signed up, the last toast after the drawer and button
        // checks must be this vehicle-selection prompt.
        assertEquals("Please select vehicle to proceed", ShadowToast.getTextOfLatestToast());
    }
}
