/*
 * Robolectric tests for the vehicle-choice screen of a logged-in customer. Before each test, a
 * fresh customer is signed up with one registered vehicle. Every test then drives SampleActivity
 * through its car list, a reason radio button and the next button. start builds the screen and
 * waits until the car list has an adapter, so no test clicks a list that has not loaded. next
 * clicks the first row, a reason button and btnGoNext, then waits for and takes the started
 * intent. Other tests cover the operator call button, a second instance of the screen, and a start
 * while offline that is recovered through the refresh button.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    private String vehicleId;

    @Before
    public void loggedInCustomerWithAVehicle() throws Exception {
        // The selection lives in static fields; a new process starts without one.
        TestSupport.clearStaticFields(SampleActivity.class, "selectedVehicleId", "selectedCustomerId");
        // Location permissions are granted before any screen is built, so setup runs with location
        // access already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        String mobile = TestSupport.newMobile();
        String customerId = TestSupport.signUp(mobile);
        // The vehicle number takes the mobile number from index 6 onward, so it changes whenever
        // the mobile number does. The id in the reply is kept to compare with what the screen
        // stores and passes on.
        vehicleId = post("action", "get_cust_vehicle_info", "vehicle_number", "MH12 " + mobile.substring(6),
                "car_type", "3", "model_id", "6", "model_name", "Fortuner", "transmission", "Manual", "cust_id", customerId)
                .getString("id");
        // By the time any screen starts, the customer owns exactly this vehicle; the offline test
        // relies on the list holding one row.
        TestSupport.logIn(customerId);
    }

    private SampleActivity start() throws Exception {
        SampleActivity screen = Robolectric.buildActivity(SampleActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvPresentCar);
        // The adapter is still null until the vehicle list has arrived, so this wait guards every
        // click on row 0.
        waitUntil(() -> list.getAdapter() != null);
        return screen;
    }

    private static Intent next(SampleActivity screen, int reason) throws Exception {
        ListView list = screen.findViewById(R.id.lvPresentCar);
        shadowOf(list).performItemClick(0);
        screen.findViewById(reason).performClick();
        screen.findViewById(R.id.btnGoNext).performClick();
        // peekNextStartedActivity leaves the intent in place, while getNextStartedActivity removes
        // it. A second call to next on the same screen therefore sees only its own intent.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void callOperatorPlacesOneCall() throws Exception {
        SampleActivity screen = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA);
        screen.findViewById(R.id.btnCall_Operator).performClick();
        TestSupport.checkOperatorCalled(screen);
    }

    @Test
    public void breakDownBooksAndAccidentOpensTheAccidentScreen() throws Exception {
        SampleActivity screen = start();
        screen.findViewById(R.id.btnGoNext).performClick();
        // With no row selected, the next button only shows a toast.
        assertEquals("Please Select Vehicle", ShadowToast.getTextOfLatestToast());

        // A first reason choice leads to PickupActivity and writes the truck-type flag and the
        // chosen vehicle id into PrefsFile.
        assertEquals(PickupActivity.class.getName(), next(screen, R.id.rdbOne).getComponent().getClassName());
        // An SUV may not go on an under-lift truck.
        assertEquals("0", screen.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getString("truck_type_1", null));
        assertEquals(vehicleId, screen.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getString("chosen_car", null));

        // The same screen is reused. Because the earlier intent was already taken, this is the
        // intent from the second reason, and it carries the vehicle id as an extra.
        Intent accident = next(screen, R.id.rdbTwo);
        assertEquals(AccidentActivity.class.getName(), accident.getComponent().getClassName());
        assertEquals(vehicleId, accident.getStringExtra("chosen_itemId"));
    }

    @Test
    public void aSecondScreenFromTheDrawerLeavesTheFirstItsButtons() throws Exception {
        SampleActivity first = start();
        start();
        // The selection lives in static fields shared by both instances. This checks that building
        // a second screen leaves the first one's next button working and still without a selected
        // vehicle.
        first.findViewById(R.id.btnGoNext).performClick();
        assertEquals("Please Select Vehicle", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheRefreshButtonSetsTheScreenUpOnceOnline() throws Exception {
        Runnable backOnline = TestSupport.goOffline();
        // Built directly instead of through start; the adapter wait only belongs after the
        // connection returns and refresh is clicked.
        SampleActivity screen = Robolectric.buildActivity(SampleActivity.class).setup().get();

        backOnline.run();
        // Once back online, refresh sets the screen up, so the list ends with the customer's
        // single vehicle.
        screen.findViewById(R.id.refresh).performClick();
        ListView list = screen.findViewById(R.id.lvPresentCar);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
    }
}
