/*
 * Tests the add-vehicle form for a freshly signed-up, logged-in customer. Setup waits until the
 * car-type and make spinners have adapters. fillIn sets the spinners, the two text fields and a
 * reason radio, then presses Next. Each test checks the resulting toast, the started screen, the
 * stored truck flags, or the vehicle record read back with get_vehicle_info. One test reaches the
 * failure branch by calling handleVehicleAddResponse by reflection with a null response.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AddVehicleActivityTest {

    private String customerId;
    private String vehicleNumber;
    private AddVehicleActivity screen;

    @Before
    public void loggedInOnTheAddVehicleScreen() throws Exception {
        String mobile = TestSupport.newMobile();
        customerId = TestSupport.signUp(mobile);
        // The number is built from the mobile value's characters from index 6 on, with the MH14
        // prefix.
        vehicleNumber = "MH14 " + mobile.substring(6);
        TestSupport.logIn(customerId);
        screen = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        Spinner types = screen.findViewById(R.id.spinnerCarType);
        Spinner makes = screen.findViewById(R.id.spinnerMakeNm);
        // Selecting positions before both adapters exist would not pick SUV and Hyundai, so setup
        // polls until both are set.
        waitUntil(() -> types.getAdapter() != null && makes.getAdapter() != null);
    }

    /** Picks SUV, Hyundai and Automatic, types the number and model name, picks the reason, Next. */
    private void fillIn(String number, String modelName, int reason) {
        ((Spinner) screen.findViewById(R.id.spinnerCarType)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.spinnerMakeNm)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spnTransmission)).setSelection(1);
        // Idling the main looper delivers the spinners' pending item-selected callbacks before the
        // text is typed and Next is pressed. Without this the screen could still hold the default
        // selections.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edtVhnamee)).setText(number);
        ((EditText) screen.findViewById(R.id.edtModelName)).setText(modelName);
        screen.findViewById(reason).performClick();
        screen.findViewById(R.id.btnNexttt).performClick();
    }

    @Test
    public void aVehicleIsAddedAndBreakDownOpensPickup() throws Exception {
        Spinner types = screen.findViewById(R.id.spinnerCarType);
        Spinner makes = screen.findViewById(R.id.spinnerMakeNm);
        // Six car types, with SUV at index 2 and Hyundai at make index 1. fillIn's setSelection(2)
        // and setSelection(1) depend on this order.
        assertEquals(6, types.getAdapter().getCount());
        assertEquals("SUV", types.getAdapter().getItem(2));
        assertEquals("Hyundai", makes.getAdapter().getItem(1));

        fillIn(vehicleNumber, "Creta", R.id.rdbOne);
        // Saving the vehicle happens in the background, so the test waits until some activity has
        // been queued before reading it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(PickupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The customer has only the vehicle just added, so it is element 0 of data.
        JSONObject vehicle = post("action", "get_vehicle_info", "user_id", customerId).getJSONArray("data").getJSONObject(0);
        assertEquals(vehicleNumber, vehicle.getString("vehicle_number"));
        assertEquals("Hyundai", vehicle.getString("model"));
        assertEquals("Creta", vehicle.getString("model_name"));
        // An automatic SUV may go on a flat bed or zero-degree truck, not an under-lift.
        SharedPreferences prefs = screen.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        assertEquals("0", prefs.getString("truck_type_1", null));
        assertEquals("1", prefs.getString("truck_type_2", null));
        assertEquals("1", prefs.getString("truck_type_3", null));
    }

    @Test
    public void accidentOpensTheAccidentScreenWithTheNewVehicle() throws Exception {
        fillIn(vehicleNumber, "Creta", R.id.rdbTwo);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccidentActivity.class.getName(), next.getComponent().getClassName());
        String vehicleId = post("action", "get_vehicle_info", "user_id", customerId).getJSONArray("data")
                .getJSONObject(0).getString("id");
        // The accident screen receives the id the server assigned, read back here through
        // get_vehicle_info.
        assertEquals(vehicleId, next.getStringExtra("chosen_itemId"));
        assertEquals(customerId, next.getStringExtra("chosen_custId"));
    }

    @Test
    public void anEmptyNumberOrModelNameGetsItsMessage() throws Exception {
        fillIn("", "Creta", R.id.rdbOne);
        // There is no wait here: the message is checked right after Next, so validation happens
        // before any request.
        assertEquals("Enter Valid Vehicle Number", ShadowToast.getTextOfLatestToast());
        fillIn(vehicleNumber, "", R.id.rdbOne);
        assertEquals("Enter Vehicle Model Name", ShadowToast.getTextOfLatestToast());
        // The sucess field being "0" shows that neither invalid attempt stored a vehicle.
        assertEquals("0", post("action", "get_vehicle_info", "user_id", customerId).getString("sucess"));
    }

    @Test
    public void aFailedSubmissionSaysSo() throws Exception {
        // HttpPoster answers null when the request fails.
        ReflectionHelpers.callInstanceMethod(screen, "handleVehicleAddResponse", ClassParameter.from(String.class, null));
        assertEquals("Oops..! Something went wrong. Please Try again later.", ShadowToast.getTextOfLatestToast());
        // A null response must leave the user on this screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
