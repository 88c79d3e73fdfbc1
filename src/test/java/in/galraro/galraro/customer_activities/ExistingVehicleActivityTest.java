/*
 * Tests the vehicle-picker screen. Setup clears the screen's static selection, grants location,
 * signs up a customer and registers one vehicle. start logs in, opens the screen and waits until
 * the list has an adapter, the no-vehicle text shows, or the list view is absent. Most tests pick
 * the single row and a reason, then check the next screen, its extras, the PrefsFile entries or a
 * toast. Others cover a customer without vehicles, an existing booking, a cancelled trip, going
 * offline, each drawer item, the operator call and chat.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport;
import in.galraro.galraro.chat.Chat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExistingVehicleActivityTest {

    private String customerId;
    private String vehicleId;
    private String vehicleNumber;

    @Before
    public void loggedInCustomerWithAVehicle() throws Exception {
        // The selection lives in static fields; a new process starts without one.
        TestSupport.clearStaticFields(ExistingVehicleActivity.class, "selectedItemId", "selectedCustId");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        String mobile = TestSupport.newMobile();
        customerId = TestSupport.signUp(mobile);
        vehicleNumber = "MH12 " + mobile.substring(6);
        // A manual vehicle of car_type "2". Its id is what the later tests expect in chosen_car
        // and chosen_itemId.
        vehicleId = post("action", "get_cust_vehicle_info", "vehicle_number", vehicleNumber, "car_type", "2",
                "model_id", "1", "model_name", "Swift", "transmission", "Manual", "cust_id", customerId).getString("id");
    }

    /** What the login stored, then the screen as the app opens it, its vehicle list loaded. */
    private ExistingVehicleActivity start() throws Exception {
        TestSupport.logIn(customerId);
        ExistingVehicleActivity screen = Robolectric.buildActivity(ExistingVehicleActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvPresentCar);
        // Three exits: a null list covers the offline layout that the offline test asserts, an
        // adapter means the vehicles loaded, and the visible no-vehicle text means none came back.
        waitUntil(() -> list == null || list.getAdapter() != null
                || screen.findViewById(R.id.tvNoAddedCar).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static void pickRowAndNext(Activity screen, int reason) {
        // Row 0 is the only vehicle the setup customer owns.
        shadowOf((ListView) screen.findViewById(R.id.lvPresentCar)).performItemClick(0);
        screen.findViewById(reason).performClick();
        screen.findViewById(R.id.btnGoNext).performClick();
    }

    @Test
    public void breakDownBooksTheChosenVehicle() throws Exception {
        ExistingVehicleActivity screen = start();
        ListView list = screen.findViewById(R.id.lvPresentCar);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(vehicleNumber, ((TextView) row.findViewById(R.id.tvVehicleNum)).getText().toString());
        assertEquals("Swift", ((TextView) row.findViewById(R.id.tvModelName)).getText().toString());

        pickRowAndNext(screen, R.id.rdbOne);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PickupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = screen.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        // For this manual car, truck type 1 is stored as allowed. The vehicle id chosen is kept
        // under chosen_car.
        assertEquals("1", prefs.getString("truck_type_1", null));
        assertEquals(vehicleId, prefs.getString("chosen_car", null));

        // Back on this screen, Next needs a row again.
        screen.findViewById(R.id.btnGoNext).performClick();
        assertEquals("Please Select Vehicle", ShadowToast.getTextOfLatestToast());
        // Only a toast results: no activity is queued.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void accidentOpensTheAccidentScreenWithTheVehicle() throws Exception {
        ExistingVehicleActivity screen = start();
        pickRowAndNext(screen, R.id.rdbTwo);
        // No wait is needed here, since the accident screen is queued as soon as Next is handled.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccidentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(vehicleId, next.getStringExtra("chosen_itemId"));
        assertEquals(customerId, next.getStringExtra("chosen_custId"));
    }

    @Test
    public void withoutVehiclesTheNoVehicleTextShows() throws Exception {
        // A second, vehicle-less customer replaces the setup one before start logs in. The vehicle
        // from setup belongs to the first customer.
        customerId = TestSupport.signUp(TestSupport.newMobile());
        ExistingVehicleActivity screen = start();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoAddedCar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lvPresentCar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnGoNext).getVisibility());
    }

    @Test
    public void aTruckAlreadyBookedIsToldAndNothingOpens() throws Exception {
        // The customer from bookTrip replaces the setup one. Picking their row then meets the
        // server's already-booked answer.
        customerId = TestSupport.bookTrip().customerId;
        ExistingVehicleActivity screen = start();
        pickRowAndNext(screen, R.id.rdbOne);
        // The toast comes from the server's answer, so the test waits for it before comparing.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please check portal.\nYou have already booked a Tow Truck.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void afterATripCancelAddVehicleOpensTheForm() throws Exception {
        TestSupport.logIn(customerId);
        // transaction_id is stored before the screen opens with the isCancel extra.
        TestSupport.prefs().edit().putString("transaction_id", "77").commit();
        ExistingVehicleActivity screen = Robolectric.buildActivity(ExistingVehicleActivity.class,
                new Intent().putExtra("isCancel", "1")).setup().get();
        // awaitTasks lets the screen's background work from opening finish before the button is
        // pressed.
        TestSupport.awaitTasks();
        screen.findViewById(R.id.btnAddNewVehicle).performClick();
        assertEquals(AddVehicleActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheRefreshButtonSetsTheScreenUpOnceOnline() throws Exception {
        // goOffline returns the Runnable that undoes it, which is run later to come back online.
        Runnable backOnline = TestSupport.goOffline();
        ExistingVehicleActivity screen = start();
        // While offline, the list view is not in the layout at all.
        assertNull(screen.findViewById(R.id.lvPresentCar));

        backOnline.run();
        screen.findViewById(R.id.refresh).performClick();
        // The list is looked up again, because the earlier lookup found nothing before refresh
        // rebuilt the screen.
        ListView list = screen.findViewById(R.id.lvPresentCar);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theDrawerOpensItsScreens() throws Exception {
        ExistingVehicleActivity screen = start();
        NavigationView drawer = screen.findViewById(R.id.nav_view);
        assertEquals(UserProfileActivity.class.getName(), open(screen, drawer, R.id.nav_myprof));
        assertEquals(HistoryActivity.class.getName(), open(screen, drawer, R.id.nav_bookinghistory));
        assertEquals(NotificationListActivity.class.getName(), open(screen, drawer, R.id.nav_Notifications));
        assertEquals(ExistingVehicleActivity.class.getName(), open(screen, drawer, R.id.nav_booktruck));

        // Without a stored transaction id, current booking opens nothing and shows a toast. Once
        // one is stored, it opens TowingTruckArrivingActivity.
        assertNull(open(screen, drawer, R.id.nav_currentbooking));
        assertEquals("Please select vehicle to proceed", ShadowToast.getTextOfLatestToast());
        screen.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().putString("transaction_id", "77").commit();
        assertEquals(TowingTruckArrivingActivity.class.getName(), open(screen, drawer, R.id.nav_currentbooking));

        // Logout opens nothing by itself. It shows a confirmation whose positive button reads Yes.
        assertNull(open(screen, drawer, R.id.nav_logout));
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(logout.isShowing());
        assertEquals("Yes", logout.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    private static String open(Activity screen, NavigationView drawer, int item) {
        // performIdentifierAction runs the menu item's handler as if it had been tapped.
        drawer.getMenu().performIdentifierAction(item, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Returns null when the item started no activity, which the current-booking and logout
        // checks rely on.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void callOperatorCallsTheOperatorAndChatOpensTheChat() throws Exception {
        // CALL_PHONE is granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA);
        ExistingVehicleActivity screen = start();
        screen.findViewById(R.id.btnCall_Operator).performClick();
        TestSupport.checkOperatorCalled(screen);

        screen.findViewById(R.id.bnt_chat).performClick();
        // The operator call's intents were already consumed by checkOperatorCalled, so the next
        // one is from chat.
        assertEquals(Chat.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
