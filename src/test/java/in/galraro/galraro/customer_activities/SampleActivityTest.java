package in.galraro.galraro.customer_activities;

import static in.galraro.galraro.TestSupport.post;
import static in.galraro.galraro.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
        for (String name : new String[]{"selectedVehicleId", "selectedCustomerId"}) {
            java.lang.reflect.Field field = SampleActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        String mobile = TestSupport.newMobile();
        String customerId = TestSupport.signUp(mobile);
        vehicleId = post("action", "get_cust_vehicle_info", "vehicle_number", "MH12 " + mobile.substring(6),
                "car_type", "3", "model_id", "6", "model_name", "Fortuner", "transmission", "Manual", "cust_id", customerId)
                .getString("id");
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit()
                .putString("chosen_language", "en").putString("customer_id", customerId).commit();
    }

    private SampleActivity start() throws Exception {
        SampleActivity screen = Robolectric.buildActivity(SampleActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvPresentCar);
        waitUntil(() -> list.getAdapter() != null);
        return screen;
    }

    private static Intent next(SampleActivity screen, int reason) throws Exception {
        ListView list = screen.findViewById(R.id.lvPresentCar);
        shadowOf(list).performItemClick(0);
        screen.findViewById(reason).performClick();
        screen.findViewById(R.id.btnGoNext).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void breakDownBooksAndAccidentOpensTheAccidentScreen() throws Exception {
        SampleActivity screen = start();
        screen.findViewById(R.id.btnGoNext).performClick();
        assertEquals("Please Select Vehicle", ShadowToast.getTextOfLatestToast());

        assertEquals(PickupActivity.class.getName(), next(screen, R.id.rdbOne).getComponent().getClassName());
        // An SUV may not go on an under-lift truck.
        assertEquals("0", screen.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getString("truck_type_1", null));
        assertEquals(vehicleId, screen.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).getString("chosen_car", null));

        Intent accident = next(screen, R.id.rdbTwo);
        assertEquals(AccidentActivity.class.getName(), accident.getComponent().getClassName());
        assertEquals(vehicleId, accident.getStringExtra("chosen_itemId"));
    }

    @Test
    public void offlineTheRefreshButtonSetsTheScreenUpOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SampleActivity screen = Robolectric.buildActivity(SampleActivity.class).setup().get();

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(active);
        screen.findViewById(R.id.refresh).performClick();
        ListView list = screen.findViewById(R.id.lvPresentCar);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
    }
}
