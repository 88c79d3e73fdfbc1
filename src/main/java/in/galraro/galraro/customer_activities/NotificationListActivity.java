/*
 * Shows the signed-in customer's notification list on a screen with a navigation drawer and call
 * and chat buttons. onCreate wires the buttons, reads the chosen language from PrefsStore into the
 * static language field, then builds the toolbar and drawer. The toolbar and drawer take their
 * labels from that language and their header from stored customer details. It then starts
 * NotificationsTask with the stored customer id. The task posts to the backend off the main
 * thread, then turns the JSON reply into TripDetails rows for NotificationAdapter on the main
 * thread. Drawer items open other screens only when NetworkChecker reports a connection.
 */
package in.galraro.galraro.customer_activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import com.squareup.picasso.Picasso;

import in.galraro.galraro.LogoutDialog;
import in.galraro.galraro.adapter.NotificationAdapter;
import in.galraro.galraro.chat.Chat;
import in.galraro.galraro.model.TripDetails;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drawer screen listing the customer's notifications. Strings are held in static fields, so a
 * newer instance overwrites what an older one stored.
 */
public class NotificationListActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    Toolbar toolbar;
    /**
     * Set by loadLanguage from PrefsStore. setupToolbar, localizeMenu and the drawer handler all
     * call equals on it, so it must be set before any of them runs.
     */
    private static String language;
    private TextView userNameText;
    private ImageView profileImage;
    /**
     * Cached by setupClickListeners; parseNotifications later installs the adapter on it from the
     * task's main-thread callback.
     */
    private ListView notificationList;
    private TextView notificationText;
    private static String customerId;
    /**
     * Read again from PrefsStore on each current-booking click. Null or empty means there is no
     * booking to track.
     */
    private static String transactionId;
    NetworkChecker networkChecker = new NetworkChecker();
    /**
     * Request code sent with the permission request in callOperator.
     */
    private static int permissionRequestCode = 2;
    /**
     * Both permissions are checked together by AccidentActivity.hasPermissions, so a missing
     * CAMERA grant alone also sends callOperator down the request path.
     */
    String[] permissions = new String[]{Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA};

    /**
     * Relabels the drawer items and the call and chat buttons for "hi" and "mr". "en" and any
     * other code keep the texts from the layout and menu resources. The two buttons are looked up
     * in the activity's own layout, not in the menu, so setContentView must already have run.
     */
    private void localizeMenu(Menu menu) {
        if (language.equals("en")) {

        } else if (language.equals("hi")) {

            Button callButton = (Button) findViewById(R.id.btnCall_Operator);
            callButton.setText("कॉल");
            Button chatButton = (Button) findViewById(R.id.bnt_chat);
            chatButton.setText("बातचीत");

            menu.findItem(R.id.nav_booktruck).setTitle("बुक टो ट्रक");
            menu.findItem(R.id.nav_currentbooking).setTitle("मेरी कार ट्रैक करें");
            menu.findItem(R.id.nav_myprof).setTitle("मेरी प्रोफाइल");
            menu.findItem(R.id.nav_bookinghistory).setTitle("सवारी इतिहास");
            menu.findItem(R.id.nav_Notifications).setTitle("सूचनाएं");
            menu.findItem(R.id.nav_logout).setTitle("लोग आउट");

        } else if (language.equals("mr")) {
            Button callButton = (Button) findViewById(R.id.btnCall_Operator);
            callButton.setText("कॉल करा");
            Button chatButton = (Button) findViewById(R.id.bnt_chat);
            chatButton.setText("बातचीत");

            menu.findItem(R.id.nav_booktruck).setTitle("बुक टो ट्रक");
            menu.findItem(R.id.nav_currentbooking).setTitle("माझी कार ट्रॅक");
            menu.findItem(R.id.nav_myprof).setTitle("माझी प्रोफिले ");
            menu.findItem(R.id.nav_bookinghistory).setTitle("आधीचे प्रवास ");
            menu.findItem(R.id.nav_Notifications).setTitle("सूचना");
            menu.findItem(R.id.nav_logout).setTitle("बाहेर पडणे");

        }
    }

    /**
     * Fills the static language field that later checks compare with equals. A code other than en,
     * hi or mr matches no branch here and later matches none in setupToolbar or localizeMenu
     * either.
     */
    private void loadLanguage() {
        language = PrefsStore.getChosenLanguage(NotificationListActivity.this);
        System.out.println("Value of selected_lang from sharedprreferences::" + language);

        if (language.equals("en")) {
            applyEnglish();
        } else if (language.equals("hi")) {
            applyHindi();
        } else if (language.equals("mr")) {
            applyMarathi();
        }
    }

    private void applyMarathi() {
    }

    private void applyHindi() {
    }

    private void applyEnglish() {

    }
    /**
     * Runs before loadLanguage in onCreate. It also caches the list and text views that the
     * notification task fills later. Chat opens the Chat screen directly, while call goes through
     * callOperator and its permission check.
     */
    private void setupClickListeners() {
        notificationList = (ListView) findViewById(R.id.lvNotification);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        findViewById(R.id.bnt_chat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationListActivity.this, Chat.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnCall_Operator).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callOperator();
            }

        });
    }

    /**
     * A language other than en, hi or mr leaves the toolbar with the title from its layout.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (language.equals("en")) {
            toolbar.setTitle("Notifications");
        } else if (language.equals("hi")) {
            toolbar.setTitle("नोटिफिकेशन्स");
        } else if (language.equals("mr")) {
            toolbar.setTitle("नोटिफिकेशन्स");
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout2);

        // The toggle ties the toolbar's drawer icon to drawer_layout2. syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View navHeader = navigationView.getHeaderView(0);
        profileImage = (ImageView) navHeader.findViewById(R.id.ivClientPic);
        userNameText = (TextView) navHeader.findViewById(R.id.txtvUname);

        Menu navMenu = navigationView.getMenu();
        localizeMenu(navMenu);

        // An empty stored image value falls back to the bundled user drawable. Otherwise Picasso
        // loads the stored string as its image source.
        if (PrefsStore.getCustomerImage(NotificationListActivity.this).equals("")) {
            Picasso.with(NotificationListActivity.this).load(R.drawable.user).into(profileImage);
        } else {
            Picasso.with(NotificationListActivity.this).load(PrefsStore.getCustomerImage(NotificationListActivity.this)).into(profileImage);
        }
        // The header shows the first and last names joined by one space.
        userNameText.setText(PrefsStore.getCustomerFname(NotificationListActivity.this) + " " + PrefsStore.getCustomerLname(NotificationListActivity.this));

    }

    /**
     * When offline, every item only shows a toast. In both cases the drawer is closed and true is
     * returned, telling NavigationView the selection was handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (networkChecker.isNetworkAvailable(this)) {
            if (id == R.id.nav_booktruck) {
                Intent intent = new Intent(NotificationListActivity.this, ExistingVehicleActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_currentbooking) {
                transactionId = PrefsStore.getTransactionId(NotificationListActivity.this);
                System.out.println("transaction_id sharedprreferences in noti screen ::" + transactionId);
                // With no stored transaction, the customer is sent to pick a vehicle, with a toast
                // in the chosen language. A stored transaction opens the tracking screen with
                // waiting_flag "0".
                if (transactionId == null || transactionId.isEmpty()) {
                    Intent intent = new Intent(NotificationListActivity.this, ExistingVehicleActivity.class);
                    if (language.equals("en")) {
                        Toast.makeText(NotificationListActivity.this, "Please select vehicle to proceed", Toast.LENGTH_SHORT).show();
                    } else if (language.equals("hi")) {
                        Toast.makeText(NotificationListActivity.this, "कृपया आगे बढ़ने के लिए ट्रक प्रकार का चयन करें", Toast.LENGTH_SHORT).show();
                    } else if (language.equals("mr")) {
                        Toast.makeText(NotificationListActivity.this, "कृपया पुढे चालू ठेवण्यासाठी ट्रक प्रकार निवडा", Toast.LENGTH_SHORT).show();
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NotificationListActivity.this, TowingTruckArrivingActivity.class);
                    intent.putExtra("waiting_flag", "0");
                    startActivity(intent);

                }
            } else if (id == R.id.nav_myprof) {
                Intent intent = new Intent(NotificationListActivity.this, UserProfileActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_bookinghistory) {
                Intent intent = new Intent(NotificationListActivity.this, HistoryActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_logout) {

                new LogoutDialog(NotificationListActivity.this, language).showLogoutDialog(PrefsStore.getCustomerId(NotificationListActivity.this));

            } else if (id == R.id.nav_Notifications) {
                // Starts a new copy of this screen, which fetches the list again. This instance
                // stays on the back stack beneath it.
                Intent intent = new Intent(NotificationListActivity.this, NotificationListActivity.class);
                startActivity(intent);
            }
        } else {
            Toast.makeText(NotificationListActivity.this, getResources().getString(R.string.InternetChecking), Toast.LENGTH_SHORT).show();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout2);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Requests the permissions if missing and then opens the dialer when CALL_PHONE is granted; otherwise places the call
    public void callOperator() {
        // If any permission is missing, the request is issued and control falls through to the
        // ACTION_DIAL block below. That block starts the dialer only if CALL_PHONE is already
        // granted at that moment.
        if (!AccidentActivity.hasPermissions(NotificationListActivity.this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);

        } else {
            // With both permissions held, ACTION_CALL places the call at once to the number in the
            // calling_no string resource.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" +getResources().getString(R.string.calling_no)));
            // Checked again because ACTION_CALL raises a SecurityException without CALL_PHONE. The
            // method then returns quietly instead.
            if (ActivityCompat.checkSelfPermission(NotificationListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
            return;
        }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.calling_no)));
                if (ActivityCompat.checkSelfPermission(NotificationListActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
        startActivity(intent);

    }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        // Order matters here. The views must be looked up after setContentView, and language must
        // be loaded before setupToolbar reads it.
        setupClickListeners();
        loadLanguage();
        setupToolbar();
        // The customer id is what the notification request sends as
        // "user_id".
        customerId = PrefsStore.getCustomerId(NotificationListActivity.this);
        System.out.println("Trip id in Notification list : "+customerId);
        // The id travels as the task's single parameter, and fetchNotifications reads it as
        // strings[0].
        new NotificationsTask().execute(new String[]{customerId});
    }

    /**
     * Raw AsyncTask. doInBackground casts its Object[] to String[], which works because onCreate
     * passes an actual String[] to execute. The reply reaches the main thread through
     * onPostExecute, onResult and then parseNotifications.
     */
    private class NotificationsTask extends AsyncTask {

        /**
         * Expects
         * {"result":{"sucess":"1","data":[{id,trip_id,notification_time,notification_msg},...]}}.
         * The key is spelled "sucess" and must match the server. Any other flag value leaves the
         * list without an adapter. A missing key or malformed JSON is caught, logged and shown as a failure toast. A
         * null response also ends up in the catch, because the JSONObject constructor throws on
         * null.
         */
        private void parseNotifications(String response) {
            try {
                JSONObject rootObj = new JSONObject(response);
                JSONObject jsonObject = rootObj.getJSONObject("result");
                String success = jsonObject.getString("sucess");
                ArrayList<TripDetails> searchDetails = new ArrayList<>();
                if (success.equals("1")) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        TripDetails details = new TripDetails();
                        JSONObject notificationJson = data.getJSONObject(i);
                        String notificationId = notificationJson.getString("id");
                        String tripId = notificationJson.getString("trip_id");
                        String notification_time = notificationJson.getString("notification_time");
                        String notification_msg = notificationJson.getString("notification_msg");

                        // The notification time and message are stored in the vehicle-number and
                        // booking-date fields of TripDetails. NotificationAdapter must read them
                        // back from those same fields.
                        details.setTripId(tripId);
                        details.setVehicleNo(notification_time);
                        details.setBookingDate(notification_msg);
                        searchDetails.add(details);
                    }
                    // An empty data array still installs an adapter, which shows an empty list.
                    // The adapter gets the application context, not the activity.
                    NotificationAdapter customAdapter = new NotificationAdapter(getApplicationContext(), searchDetails);
                    notificationList.setAdapter(customAdapter);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(NotificationListActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        protected String fetchNotifications(String... strings) {
            List<NameValuePair> list = new ArrayList<>();
            // Posted as form pairs to the shared webservice endpoint. This runs on the background
            // thread because only doInBackground calls it.
            list.add(new BasicNameValuePair("user_id", strings[0]));
            list.add(new BasicNameValuePair("action", "get_notification_list"));
            String result = new HttpPoster().post("https://towing-backend.example/webservice/webservice1.php", list);
            System.out.println("data isssss::: " + result + "sent::: " + list);
            return result;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return (fetchNotifications((String[]) params));
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((String) o);
        }

        protected void onResult(String response) {
            // The base onPostExecute does nothing. Parsing runs here on the main thread, where
            // setting the adapter and showing toasts is allowed.
            super.onPostExecute(response);
            parseNotifications(response);
        }

    }
}
