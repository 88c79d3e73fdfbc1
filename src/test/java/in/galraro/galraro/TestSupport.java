package in.galraro.galraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.Menu;

import galraro.towingapp.R;
import in.galraro.galraro.chat.Chat;
import in.galraro.galraro.customer_activities.LauncherActivity;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: the web service stand-in's answers and controls, a booked trip, the stored login,
 * the network, the drawer's checks, and waiting for tasks.
 */
public final class TestSupport {

    public static final String SERVICE = "https://service.example/webservice/webservice1.php";

    private TestSupport() {
    }

    /** Posts the fields, as pairs, to the web service and returns its "result". */
    public static JSONObject post(String... fields) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Fields are read as name, value pairs. An odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        return new JSONObject(new HttpPoster().post(SERVICE, pairs)).getJSONObject("result");
    }

    /** Calls the stand-in's control, for example "driver?trip_id=3&event=picked_up". */
    public static JSONObject control(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("https://service.example/stub/" + pathAndQuery).openStream()) {
            // The "\\A" delimiter reads the whole body as one token. An empty body throws
            // NoSuchElementException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** A mobile number that no earlier test registered. */
    public static String newMobile() {
        // The result always has 10 digits. For example, 123456789000 ns is 123456789 µs, giving
        // 9123456789. A negative nanoTime still gives at least 8000000001. Numbers repeat only
        // about every 1000 seconds.
        return String.valueOf(9000000000L + (System.nanoTime() / 1000) % 999999999L);
    }

    /** Signs up a customer with the password "secret123" and returns the new customer id. */
    public static String signUp(String mobile) throws Exception {
        return post("action", "signup", "fname", "Asha", "lname", "Patil", "mobile_no", mobile,
                "email", "asha@example.com", "password", "secret123", "device_token_id", "").getString("id");
    }

    /** What bookTrip booked: the new customer's mobile number, the customer's, the tow request's and the trip's id. */
    public static final class Booking {
        public final String mobile;
        public final String customerId;
        public final String requestId;
        public final String tripId;

        Booking(String mobile, String customerId, String requestId, String tripId) {
            this.mobile = mobile;
            this.customerId = customerId;
            this.requestId = requestId;
            this.tripId = tripId;
        }
    }

    /**
     * Books a trip as the screens before the tracking do: signs up a customer, adds and selects a Swift, has the
     * nearest flat bed truck held from JM Road (18.5204, 73.8567) and picks it up now to the Maruti Suzuki service
     * station in Shivajinagar (18.5308, 73.8475).
     */
    public static Booking bookTrip() throws Exception {
        String mobile = newMobile();
        String customerId = signUp(mobile);
        // The customer id goes into the vehicle number, so each booking gets its own vehicle.
        String vehicleId = post("action", "get_cust_vehicle_info", "vehicle_number", "MH12 AB " + customerId,
                "car_type", "1", "model_id", "1", "model_name", "Swift", "transmission", "Manual", "cust_id", customerId)
                .getString("id");
        post("action", "selected_cust_vehicle", "cust_vehicle_id", vehicleId);
        // The request id returned here is needed by the truck lookup, so the two calls must stay
        // in this order.
        String requestId = post("action", "search_nearest_truck", "latitude", "18.5204", "longitude", "73.8567",
                "type_id", "32", "user_id", customerId).getString("request_id");
        // Takes the first truck in data.truck. An empty array throws JSONException.
        String truckId = post("action", "get_nearest_truck", "latitude", "18.5204", "longitude", "73.8567",
                "type_id", "32", "request_id", requestId).getJSONObject("data").getJSONArray("truck").getJSONObject(0)
                .getString("truck_id");
        // The truck's id is sent as vehicle_id, and the trip id comes from this answer.
        String tripId = post("action", "pickup_now", "user_id", customerId, "vehicle_id", truckId,
                "service_station_lat", "18.5308", "service_station_long", "73.8475",
                "service_station_addr", "Maruti Suzuki Service, Shivajinagar, Pune", "latitude", "18.5204",
                "longitude", "73.8567", "pickup_addr", "JM Road, Pune", "trip_id", "", "request_id", requestId)
                .getString("id");
        return new Booking(mobile, customerId, requestId, tripId);
    }

    /**
     * Resets the stand-in, books a trip with bookTrip and pays it; stores what the earlier screens store: the login,
     * the pickup, the station, the request, the trip and the payment's transaction id.
     */
    public static Booking bookPaidTrip(Activity host) throws Exception {
        // Reset comes first, so trips and trucks from earlier tests do not affect the booking.
        control("reset");
        Booking booking = bookTrip();
        PrefsStore.setCustomerId(host, booking.customerId);
        PrefsStore.setCustMobileNo(host, booking.mobile);
        PrefsStore.setPassword(host, "secret123");
        PrefsStore.setCustomerImage(host, "");
        PrefsStore.setChosenLanguage(host, "en");
        PrefsStore.setRequestId(host, booking.requestId);
        PrefsStore.setSelectedPickup(host, "18.5204", "73.8567", "JM Road, Pune");
        PrefsStore.setServiceStation(host, "18.5308", "73.8475", "Maruti Suzuki Service, Shivajinagar, Pune");
        PrefsStore.setTripId(host, booking.tripId);
        PrefsStore.setPickupUpFlag(host, "0");
        // Stored last because the payment needs the trip id. The amount is 1900.
        PrefsStore.setTransactionId(host, post("action", "get_payment_details", "trip_id", booking.tripId,
                "amount", "1900").getString("tran_id"));
        return booking;
    }

    /** The app's stored preferences. */
    public static SharedPreferences prefs() {
        // logIn writes straight into this file, so its key names must match the ones the app
        // reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    }

    /** Stores what a login stores: the customer id, and English as the chosen language. */
    public static void logIn(String customerId) {
        // commit writes synchronously, so a screen created right after sees the login.
        prefs().edit().putString("customer_id", customerId).putString("chosen_language", "en").commit();
    }

    /** Sets the named static fields of the class to null, as a new process starts them. */
    public static void clearStaticFields(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // set(null, null) works only on static fields that are not primitive. A final field
            // throws IllegalAccessException.
            field.set(null, null);
        }
    }

    /** Takes the mobile and the active network away; running the returned task brings them back. */
    public static Runnable goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // Both the mobile network and the active network are removed, so either kind of check sees
        // no connection.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The runnable restores the exact NetworkInfo objects saved above.
        return () -> {
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(connectivity).setActiveNetworkInfo(active);
        };
    }

    /**
     * Checks a screen's drawer and bottom buttons as the user taps them: book truck, current booking, my profile,
     * booking history and notifications open the screens given in that order; Call Operator places the one call
     * to the operator's number, no dialer besides; chat opens the chat; Yes in the logout dialog opens the launcher.
     */
    public static void checkDrawerAndBottomButtons(Activity activity, Class<?>... screens) throws Exception {
        ShadowActivity screen = shadowOf(activity);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_booktruck, R.id.nav_currentbooking, R.id.nav_myprof, R.id.nav_bookinghistory, R.id.nav_Notifications};
        // screens must list at least five classes, in the same order as items.
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            // getNextStartedActivity removes the intent from the queue, so each check sees the
            // next one.
            assertEquals(screens[i].getName(), screen.getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.btnCall_Operator).performClick();
        checkOperatorCalled(activity);
        activity.findViewById(R.id.bnt_chat).performClick();
        assertEquals(Chat.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes through a background task, so the launcher intent appears only after the
        // tasks run.
        waitUntil(() -> screen.peekNextStartedActivity() != null);
        assertEquals(LauncherActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    /** Checks that the screen called the operator: it started the call to the operator's number and nothing else. */
    public static void checkOperatorCalled(Activity activity) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        // Action and data are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_CALL + " tel:" + activity.getString(R.string.calling_no), call.getAction() + " " + call.getDataString());
        // The queue must be empty after the call, which rules out a second intent such as a
        // dialer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The OTP that the stand-in last texted to the mobile number. */
    public static String lastOtp(String mobile) throws Exception {
        return control("sms?mobile_no=" + mobile).getString("otp");
    }

    /**
     * Runs the main looper until every AsyncTask that the app started has finished and its result has been handled,
     * the tasks that those results start included (20 s at most).
     */
    public static void awaitTasks() throws Exception {
        // The deadline of 20000 ms covers the whole loop, not each pass.
        long end = System.currentTimeMillis() + 20000;
        do {
            // Tasks run one after another: once this one ran, every task started before it has too.
            CountDownLatch drained = new CountDownLatch(1);
            // The serial executor runs tasks one at a time in order, so this covers only tasks
            // started with plain execute().
            AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
            // Once the deadline has passed, await gets a non-positive wait and checks the latch
            // only once.
            assertTrue("timed out waiting for tasks", drained.await(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS));
            // An idle looper means every task result has been handled. Otherwise idle() handles
            // them, which may start new tasks, so the loop runs again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
        fail("timed out waiting for tasks");
    }

    /**
     * Waits for the app's tasks (awaitTasks), then runs the main looper until the condition holds, while other
     * background work, threads and Volley, goes on (20 s at most).
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            awaitTasks();
            if (condition.call()) {
                return;
            }
            // Leaves 50 ms each round for threads and Volley that the executor check does not
            // cover.
            Thread.sleep(50);
        }
        // The condition is checked once more after the deadline, so a late success still passes.
        assertTrue("timed out waiting", condition.call());
    }
}
