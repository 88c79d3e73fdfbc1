/*
 * Tests the trip-cost screen against a real booking. bookTrip books through TestSupport and writes
 * the customer, request and trip ids into PrefsStore on the activity before setup, so they are
 * present when it is created. The main test compares each shown address, leg and total with
 * get_cost_of_trip and checks the extras Next passes to PaymentActivity. Another test swaps in
 * OfflinePoster to see the failure toast, and the last one cancels the trip through back.
 * freeTheTruck cancels the customer's trip after each test that booked one.
 */
package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.awaitTasks;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.TestSupport;
import in.galraro.galraro.TestSupport.Booking;
import in.galraro.galraro.storage.PrefsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CostActivityTest {

    /**
     * Only bookTrip sets this. Because JUnit makes a new instance per test, tests that book
     * nothing leave it null and the teardown skips the cancel.
     */
    private String user;

    @After
    public void freeTheTruck() throws Exception {
        if (user != null) post("action", "cancel_trip_by_customer", "cancel_reason", "test over", "user_id", user);
    }

    /** Books a trip and stores its ids as the earlier screens do. */
    private Booking bookTrip(CostActivity activity) throws Exception {
        Booking booking = TestSupport.bookTrip();
        user = booking.customerId;
        PrefsStore.setCustomerId(activity, user);
        PrefsStore.setRequestId(activity, booking.requestId);
        PrefsStore.setTripId(activity, booking.tripId);
        return booking;
    }

    private static String text(CostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTripsCostIsShownAndNextOpensThePaymentWithIt() throws Exception {
        // controller.get() returns the activity before onCreate, which lets bookTrip store ids on
        // it before setup. Without this the screen would start without a trip to price.
        ActivityController<CostActivity> controller = Robolectric.buildActivity(CostActivity.class, new Intent());
        CostActivity activity = controller.get();
        Booking booking = bookTrip(activity);
        controller.setup();
        // The cost arrives in the background. A non-empty total is the sign that every field has
        // been filled.
        waitUntil(() -> !text(activity, R.id.txtTotalCost).isEmpty());

        JSONObject cost = post("action", "get_cost_of_trip", "trip_id", booking.tripId, "request_id", booking.requestId);
        // distance is an array whose first element holds the legs dist1, dist2 and dist3 and the
        // total_dist.
        JSONObject legs = cost.getJSONArray("distance").getJSONObject(0);
        JSONObject data = cost.getJSONObject("data");
        assertEquals(data.getJSONObject("0").getString("truck_addr"), text(activity, R.id.txtTruck));
        // Car and garage are compared with fixed addresses rather than with fields of the cost
        // response.
        assertEquals("JM Road, Pune", text(activity, R.id.txtCar));
        assertEquals("Maruti Suzuki Service, Shivajinagar, Pune", text(activity, R.id.txtGarage));
        assertEquals(data.getJSONObject("0").getString("return_addr"), text(activity, R.id.txtParking));
        assertEquals(legs.getString("dist1") + " Km", text(activity, R.id.txtTruckToCarKM));
        assertEquals(legs.getString("dist2") + " Km", text(activity, R.id.txtCarTOGarageKM));
        assertEquals(legs.getString("dist3") + " Km", text(activity, R.id.txtGarageToParkingKM));
        // The total distance uses the suffix " KM", while each leg uses " Km".
        assertEquals(legs.getString("total_dist") + " KM", text(activity, R.id.txtTotatlKM));
        assertEquals(data.getString("total"), text(activity, R.id.txtTotalCost));

        activity.findViewById(R.id.btnNext).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(booking.tripId, next.getStringExtra("trip_id"));
        assertEquals(legs.getString("total_dist"), next.getStringExtra("total_dist"));
        assertEquals(data.getString("service_tax"), next.getStringExtra("service_tax"));
        // PaymentActivity gets the raw response strings, with no unit suffix, unlike the text
        // fields.
        assertEquals(data.getString("grand_total"), next.getStringExtra("grand_total"));
    }

    @Test
    @Config(shadows = OfflinePoster.class, instrumentedPackages = "in.galraro.galraro.network")
    public void aFailedCostRequestIsShown() throws Exception {
        Robolectric.buildActivity(CostActivity.class, new Intent()).setup();
        // No text is waited for here. awaitTasks lets the failed request finish before the toast
        // is read.
        awaitTasks();
        assertEquals("Oops..! Something went wrong. Please Try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backCancelsTheTripOnceTheCustomerSaysYes() throws Exception {
        ActivityController<CostActivity> controller = Robolectric.buildActivity(CostActivity.class, new Intent());
        CostActivity activity = controller.get();
        String trip = bookTrip(activity).tripId;
        controller.setup();
        waitUntil(() -> !text(activity, R.id.txtTotalCost).isEmpty());

        // Back only asks first. The trip is cancelled after the positive button is pressed.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ExistingVehicleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // is_canceled "1" shows that the server recorded the cancellation for this trip.
        assertEquals("1", post("action", "get_trip_history_details", "trip_id", trip)
                .getJSONArray("data").getJSONObject(0).getString("is_canceled"));
    }
}
