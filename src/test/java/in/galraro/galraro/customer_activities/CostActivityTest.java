package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.newMobile;
import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.signUp;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.storage.PrefsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CostActivityTest {

    private String user;

    @After
    public void freeTheTruck() throws Exception {
        post("action", "cancel_trip_by_customer", "cancel_reason", "test over", "user_id", user);
    }

    /** Books a trip as the earlier screens do and stores its ids; returns {trip id, request id}. */
    private String[] bookTrip(CostActivity activity) throws Exception {
        user = signUp(newMobile());
        post("action", "get_cust_vehicle_info", "vehicle_number", "MH12 CA " + user, "car_type", "1", "model_id", "1",
                "model_name", "Swift", "transmission", "Manual", "cust_id", user);
        String request = post("action", "search_nearest_truck", "latitude", "18.52", "longitude", "73.85",
                "type_id", "32", "user_id", user).getString("request_id");
        String truck = post("action", "get_nearest_truck", "latitude", "18.52", "longitude", "73.85", "type_id", "32",
                "request_id", request).getJSONObject("data").getJSONArray("truck").getJSONObject(0).getString("truck_id");
        String trip = post("action", "pickup_now", "user_id", user, "vehicle_id", truck, "service_station_lat", "18.5308",
                "service_station_long", "73.8475", "service_station_addr", "Maruti Suzuki Service, Shivajinagar, Pune",
                "latitude", "18.52", "longitude", "73.85", "pickup_addr", "JM Road, Pune", "trip_id", "",
                "request_id", request).getString("id");
        PrefsStore.setCustomerId(activity, user);
        PrefsStore.setRequestId(activity, request);
        PrefsStore.setTripId(activity, trip);
        return new String[] {trip, request};
    }

    private static String text(CostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theTripsCostIsShownAndNextOpensThePaymentWithIt() throws Exception {
        ActivityController<CostActivity> controller = Robolectric.buildActivity(CostActivity.class, new Intent());
        CostActivity activity = controller.get();
        String[] ids = bookTrip(activity);
        controller.setup();
        waitUntil(() -> !text(activity, R.id.txtTotalCost).isEmpty());

        JSONObject cost = post("action", "get_cost_of_trip", "trip_id", ids[0], "request_id", ids[1]);
        JSONObject legs = cost.getJSONArray("distance").getJSONObject(0);
        JSONObject data = cost.getJSONObject("data");
        assertEquals(data.getJSONObject("0").getString("truck_addr"), text(activity, R.id.txtTruck));
        assertEquals("JM Road, Pune", text(activity, R.id.txtCar));
        assertEquals("Maruti Suzuki Service, Shivajinagar, Pune", text(activity, R.id.txtGarage));
        assertEquals(data.getJSONObject("0").getString("return_addr"), text(activity, R.id.txtParking));
        assertEquals(legs.getString("dist1") + " Km", text(activity, R.id.txtTruckToCarKM));
        assertEquals(legs.getString("dist2") + " Km", text(activity, R.id.txtCarTOGarageKM));
        assertEquals(legs.getString("dist3") + " Km", text(activity, R.id.txtGarageToParkingKM));
        assertEquals(legs.getString("total_dist") + " KM", text(activity, R.id.txtTotatlKM));
        assertEquals(data.getString("total"), text(activity, R.id.txtTotalCost));

        activity.findViewById(R.id.btnNext).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ids[0], next.getStringExtra("trip_id"));
        assertEquals(legs.getString("total_dist"), next.getStringExtra("total_dist"));
        assertEquals(data.getString("service_tax"), next.getStringExtra("service_tax"));
        assertEquals(data.getString("grand_total"), next.getStringExtra("grand_total"));
    }

    @Test
    public void backCancelsTheTripOnceTheCustomerSaysYes() throws Exception {
        ActivityController<CostActivity> controller = Robolectric.buildActivity(CostActivity.class, new Intent());
        CostActivity activity = controller.get();
        String trip = bookTrip(activity)[0];
        controller.setup();
        waitUntil(() -> !text(activity, R.id.txtTotalCost).isEmpty());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ExistingVehicleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", post("action", "get_trip_history_details", "trip_id", trip)
                .getJSONArray("data").getJSONObject(0).getString("is_canceled"));
    }
}
