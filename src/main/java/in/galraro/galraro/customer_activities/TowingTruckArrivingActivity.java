/*
 * Shows a customer their active tow booking: a map with truck, pickup and service-station markers
 * joined by driving routes, the trip, truck and driver details from the backend, an optional
 * waiting countdown, and buttons to call the driver or operator, open chat and cancel. onCreate
 * binds views, reads the stored profile and language, and builds the drawer, map and location
 * client. When the map is ready, TruckDetailsTask posts the stored trip id and fills the views and
 * the static truck coordinates; fetchLastLocation then clears the map and updateMapMarkers redraws
 * markers and requests two routes. State passes between UI callbacks and the two AsyncTasks
 * through static fields and PrefsStore. Cancelling goes through a reason dialog and a confirmation
 * dialog before CancelTripTask posts the reason and, on success, clears the trip and opens
 * CancelActivity.
 */
package in.galraro.galraro.customer_activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import galraro.towingapp.R;

import in.galraro.galraro.LogoutDialog;
import in.galraro.galraro.chat.Chat;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.sql.Time;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for drawer items, button clicks, the location client's connection
 * events and map readiness, so all of those callbacks read and write the same fields.
 */
public class TowingTruckArrivingActivity extends AppCompatActivity
implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    // START Variables
    private static TextView txtCardDriverName, cancel_notext, txtvUname, txtOtp, txtTruckNo, bookingNo, Timeleft, txtTruckAddress, txtcarAddress, txtServiceAddress, txtParkingAddress;
    /**
     * imgUserPic is the drawer header photo, imgIUser the driver photo filled from the details
     * reply, and imgviewCancel the close icon of the current cancel dialog.
     */
    private static ImageView imgUserPic, imgIUser, imgviewCancel;
    /**
     * Re-found in every new cancel dialog; each one's listener unchecks the other, so at most one
     * reason stays checked.
     */
    private static RadioButton rbtnCancel2, rbtnCancel3;
    /**
     * tripId is first read from PrefsStore in fetchTruckDetails and then replaced by the id in the
     * reply; selectedCancelReason is written by the dialog on the UI thread and read by
     * CancelTripTask on its worker thread; driverContact feeds the Call Driver dialer.
     */
    private static String tripId, transactionId, nearestTruckLat, nearestTruckLng, selectedCancelReason, driverContact, userId, gpsLatitude, gpsLongitude, truckNumber, waitingTime;
    private static RelativeLayout rlRowthree;
    private static TextView txtcancelheader, txtCancel2, txtCancel3, txtvbookingLabel, txtvTimeLabel, txtUnamelable, txtTruckTypelable, txtTruckNumberlable;
    /**
     * Checked through AccidentActivity.hasPermissions and requested together with request code 2
     * in callOperator.
     */
    private static String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS, Manifest.permission.CAMERA};
    /**
     * Hidden by parseTruckDetails once the reply's status is "picked_up".
     */
    public static Button btnCancelTruck;
    private static Button btnCallDriver, btnCall_Operator, Waiting, WaitingTime, btnSubmit, btnYes, btnNo;
    /**
     * Static doubles start at 0 and keep their values across instances of this activity within one
     * process, so truckLat and truckLng from an earlier booking remain until parseTruckDetails
     * overwrites them.
     */
    private static double currentLat, currentLng, myLat, myLng, serviceLat, serviceLng, pickupLat, pickupLng, truckLat, truckLng;

    /**
     * selected_lang holds the language code, of which "en", "hi" and "mr" are handled, and is read
     * by the label, menu, toast and logout code; it has to be set before initNavDrawer runs.
     */
    private static String selected_nearestlat, selected_nearestlong, firstName, lastName, trans_id, profileImageUrl, selected_lang;
    /**
     * Set in onMapReady; the marker, route and clearing code all draw on it.
     */
    private GoogleMap googleMap;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The last remaining wait formatted as hh:mm:ss, rewritten on every countdown tick.
     */
    private String wait_in_hms;

     /**
      * Client for the fused location provider; connected in onStart and reporting to onConnected.
      */
     GoogleApiClient locationClient;

    /**
     * Created in onCreate; used to remove pendingTask before leaving the screen.
     */
    Handler handler;
    Toolbar toolbar;
    /**
     * Gates every drawer navigation on network availability.
     */
    NetworkChecker networkChecker = new NetworkChecker();

    /**
     * On Android 6.0 and later without coarse location, asks for both location permissions and
     * leaves the rest of the setup to onRequestPermissionsResult; otherwise binds views, starts
     * the waiting countdown and takes a one-time GPS reading.
     */
    private void initLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the code onRequestPermissionsResult acts on; its granted branch
            // repeats bindViews and startWaitTimer and also loads the truck details.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            LocationTracker gps = new LocationTracker(TowingTruckArrivingActivity.this);

            // binding views
            bindViews();

            // Needs the waiting buttons bound by bindViews just above, since it changes their
            // visibility and text.
            startWaitTimer();

            // check if GPS enabled
            if (gps.canGetLocation()) {

                gpsLatitude = Double.toString(gps.getLatitude());
                gpsLongitude = Double.toString(gps.getLongitude());

                System.out.println("latlong by gpstracker:: " + gpsLatitude + "\t" + gpsLongitude);

            } else {
                // When the tracker cannot get a location, the coordinate strings are left as they
                // were and a settings prompt is shown.
                gps.showSettingsAlert();
            }
            // The tracker is released right after one reading; the position used on the map comes
            // from locationClient instead.
            gps.stopUsingGPS();
        }
    }

    /**
     * Must run before onStart, which connects locationClient. getMapAsync leads to onMapReady,
     * which starts the truck details load.
     */
    private void initGoogleApi() {
        // Separate client with a single API; it is not used elsewhere in this class
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API)
                .build();

        // Obtain the SupportMapFragment and register a callback for when the map is ready for use.
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // Registers this activity for connection success and failure; no callback fires until
        // connect() is called in onStart.
        locationClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)

                .addApi(LocationServices.API)
                .build();

    }

    /**
     * Reads profileImageUrl, firstName, lastName and selected_lang, so loadSavedUserData and
     * loadLanguageLabels have to run first.
     */
    private void initNavDrawer() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The title is a fixed English text and is not switched by the chosen language.
        toolbar.setTitle("Towing Truck Arriving");

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout3);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the drawer icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The profile photo and name views sit in the first header view of the navigation drawer.
        View navView = navigationView.getHeaderView(0);
        imgUserPic = (ImageView) navView.findViewById(R.id.ivClientPic);
        txtvUname = (TextView) navView.findViewById(R.id.txtvUname);

        // For "en" the menu keeps its layout titles; Hindi and Marathi titles are applied by this
        // call.
        applyMenuLabels(navigationView.getMenu());
        // The profile image URL comes from preferences. An empty value loads the bundled user
        // drawable, as the image loader refuses an empty path.
        if (profileImageUrl.equals(""))
            Picasso.with(TowingTruckArrivingActivity.this).load(R.drawable.user).into(imgUserPic);
        else
            Picasso.with(TowingTruckArrivingActivity.this).load(profileImageUrl).into(imgUserPic);

        // Joins the stored first and last names with a single space.
        txtvUname.setText(firstName + " " + lastName);

        // Opens Chat on top of this screen without finishing it.
        findViewById(R.id.bnt_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TowingTruckArrivingActivity.this, Chat.class));
            }
        });
    }

    /**
     * Starts one of two countdowns on the WaitingTime button, chosen by intent extras. Without the
     * "u_selected_wait_flag" extra nothing is started, even when start and end times are present.
     */
    private void startWaitTimer() {
        Intent intent = getIntent();
        if (intent.getStringExtra("u_selected_wait_flag") != null) {

            System.out.println("waiting flag value:: " + intent.getStringExtra("u_selected_wait_flag"));

            // Flag "1": "waiting_time" is a whole number of hours; Integer.parseInt throws
            // NumberFormatException for any other text.
            if (intent.getStringExtra("u_selected_wait_flag").equals("1")) {
                Toast.makeText(TowingTruckArrivingActivity.this, "set time in local", Toast.LENGTH_SHORT).show();

                Waiting.setVisibility(View.GONE);
                WaitingTime.setVisibility(View.VISIBLE);

                WaitingTime.setText(getIntent().getStringExtra("waiting_time"));
                waitingTime = getIntent().getStringExtra("waiting_time");

                // Example: "2" gives 2 × 60 × 60 × 1000 = 7,200,000 ms.
                int time = Integer.parseInt(waitingTime)*60*60*1000;
                System.out.println("swaittime is::: "+waitingTime+"&\n time is timeInMillis:: "+time);

                // Ticks once a second; each tick replaces the button text with the remaining time.
                new CountDownTimer(time, 1000) {

                    public void onTick(long millisUntilFinished) {
                        WaitingTime.setVisibility(View.VISIBLE);
                        WaitingTime.setText("");
                        // Example: 3,725,000 ms left gives 1 hour, 62 % 60 = 2 minutes and 3725 %
                        // 60 = 5 seconds, formatted "01:02:05".
                        String hms = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                        System.out.println("wait in hms:: " + hms);

                        WaitingTime.setText("Wait:\n" + hms);
                        wait_in_hms = hms;
                    }

                    public void onFinish() {
                        // At zero the countdown text is replaced by "done!".
                        WaitingTime.setText("done!");
                    }

                }.start();
            } else if (intent.getStringExtra("waiting_start_time") != null && !intent.getStringExtra("waiting_start_time").equals("")) {
                // Reached when the flag is present but not "1" and a non-empty
                // "waiting_start_time" extra exists; the "waiting_end_time" extra is also read
                // below.
                Toast.makeText(TowingTruckArrivingActivity.this, "set time in Share Preferance", Toast.LENGTH_SHORT).show();
                Waiting.setVisibility(View.GONE);
                WaitingTime.setVisibility(View.VISIBLE);


                WaitingTime.setText(getIntent().getStringExtra("waiting_start_time"));
                waitingTime = getIntent().getStringExtra("waiting_start_time");
                System.out.println("time " + getIntent().getStringExtra("waiting_start_time"));

                // The wait runs from its start to its end time (hh:mm:ss, the same day).
                long waitMillis = Time.valueOf(getIntent().getStringExtra("waiting_end_time")).getTime() - Time.valueOf(getIntent().getStringExtra("waiting_start_time")).getTime();
                // Example: start "10:00:00" and end "10:30:00" give 1,800,000 ms, counting down
                // from "00:30:00". Time.valueOf throws IllegalArgumentException for text not in
                // hh:mm:ss form.
                new CountDownTimer(waitMillis, 1000) {

                    public void onTick(long millisUntilFinished) {
                        WaitingTime.setVisibility(View.VISIBLE);
                        WaitingTime.setText("");
                        String hms = String.format("%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                        System.out.println("wait in hms:: " + hms);

                        WaitingTime.setText("Wait:\n" + hms);
                        wait_in_hms = hms;
                        // Unlike the flag "1" countdown, each tick here also stores the formatted
                        // remainder in PrefsStore.
                        PrefsStore.setWaitingTime(TowingTruckArrivingActivity.this,hms);

                    }

                    public void onFinish() {
                        WaitingTime.setText("done!");
                    }

                }.start();
            }
        }
    }

    /**
     * Loads the chosen language and relabels the booking card; must run after bindViews because it
     * writes to the bound label views.
     */
    private void loadLanguageLabels() {
        selected_lang = PrefsStore.getChosenLanguage(TowingTruckArrivingActivity.this);
        System.out.println("Value of selected_lang from sharedprreferences::" + selected_lang);

        // Codes other than "en", "hi" and "mr" leave the texts from the layout.
        if (selected_lang.equals("en")) {
            setEnglishBookingLabels();
        }
        else if (selected_lang.equals("hi"))
        {
            setHindiBookingLabels();
        }
        else if (selected_lang.equals("mr"))
        {
            setMarathiBookingLabels();
        }
    }

    /**
     * Sets the English labels for the booking card and the cancel and call-driver buttons.
     */
    private void setEnglishBookingLabels() {
        txtvbookingLabel.setText("Your Booking No : ");
        txtvTimeLabel.setText("Time Left : ");
        txtUnamelable.setText("Driver Name");
        txtTruckTypelable.setText("OTP");
        txtTruckNumberlable.setText("Towing Truck Number");
        btnCancelTruck.setText("Cancel Towing Truck");
        btnCallDriver.setText("Call Driver");
    }

    /**
     * Hindi texts for the same booking-card labels and buttons.
     */
    private void setHindiBookingLabels() {
        txtvbookingLabel.setText("आपका बुकिंग नंबर : ");
        txtvTimeLabel.setText("बचा हुआ समय : ");
        txtUnamelable.setText("चालक का नाम");
        txtTruckTypelable.setText("टोविंग ट्रक का प्रकार");
        txtTruckNumberlable.setText("टोविंग ट्रक का नंबर");
        btnCancelTruck.setText("टोविंग ट्रक रद्द करे");
        btnCallDriver.setText("कॉल ड्राइवर");
    }
    /**
     * Marathi texts for the same labels; txtTruckTypelable is set to an empty string here.
     */
    private void setMarathiBookingLabels() {
        txtvbookingLabel.setText("आपला बुकिंग क्रमांक : ");
        txtvTimeLabel.setText("उर्वरित वेळ : ");
        txtUnamelable.setText("चालकाचे नाव");
        txtTruckTypelable.setText("");
        txtTruckNumberlable.setText("टोविंग ट्रक क्रमांक");
        btnCancelTruck.setText("टोविंग ट्रक रद्द करा");
        btnCallDriver.setText("कॉल ड्राइवर");
    }

    /**
     * Copies the stored truck coordinates, customer id, photo URL and names into static fields,
     * which initNavDrawer and the logout item read.
     */
    private void loadSavedUserData() {
        selected_nearestlat = PrefsStore.getSelectedTruckLat(TowingTruckArrivingActivity.this);
        userId = PrefsStore.getCustomerId(TowingTruckArrivingActivity.this);
        System.out.println("Value of selected nearest lat from sharedprreferences::" + selected_nearestlat);

        selected_nearestlong = PrefsStore.getSelectedTruckLong(TowingTruckArrivingActivity.this);
        System.out.println("Value of selected nearest longitude from sharedprreferences::" + selected_nearestlong);

        profileImageUrl = PrefsStore.getCustomerImage(TowingTruckArrivingActivity.this);
        firstName = PrefsStore.getCustomerFname(TowingTruckArrivingActivity.this);
        lastName = PrefsStore.getCustomerLname(TowingTruckArrivingActivity.this);
        System.out.println("Value of User phot in user tOWING TRUCK ARRIVING  using shared pref: "+profileImageUrl+"\nuser first name:: "+firstName+" & las name:: "+lastName);

    }

    /**
     * Looks up the booking card's views and registers this activity as click listener for its
     * buttons. Called from onCreate and again from initLocation and onRequestPermissionsResult,
     * where a repeated call replaces the same listeners.
     */
    private void bindViews() {
        // binding views
        txtTruckAddress = (TextView) findViewById(R.id.txtTruck);
        bookingNo = (TextView) findViewById(R.id.txtvbookingNo);
        Timeleft = (TextView) findViewById(R.id.txtvTimeleft);
        txtcarAddress = (TextView) findViewById(R.id.txtCar);
        txtServiceAddress = (TextView) findViewById(R.id.txtServiceStation);
        txtParkingAddress = (TextView) findViewById(R.id.txtParking);
        rlRowthree = (RelativeLayout) findViewById(R.id.rlRowthree);
        txtvbookingLabel = (TextView) findViewById(R.id.txtvbooking);
        txtvTimeLabel = (TextView) findViewById(R.id.txtvTime);
        txtUnamelable = (TextView) findViewById(R.id.txtUnamelable);
        txtTruckTypelable = (TextView) findViewById(R.id.txtTruckTypelable);
        txtTruckNumberlable = (TextView) findViewById(R.id.txtTruckNumberlable);
        imgIUser = (ImageView) findViewById(R.id.imgIUser);
        txtCardDriverName = (TextView) findViewById(R.id.txtUname);
        txtOtp = (TextView) findViewById(R.id.txtOtp);
        txtTruckNo = (TextView) findViewById(R.id.txtTruckNo);
        btnCancelTruck = (Button) findViewById(R.id.btnCancelTruck);
        btnCallDriver = (Button) findViewById(R.id.btnCallDriver);
        btnCall_Operator = (Button) findViewById(R.id.btnCall_Operator);
        Waiting = (Button) findViewById(R.id.btnWaiting);
        WaitingTime = (Button) findViewById(R.id.btnWaitingTime);

        // call operator
        btnCall_Operator.setOnClickListener(this);
        // Waiting
        Waiting.setOnClickListener(this);
        Waiting.setVisibility(View.VISIBLE);
        // WaitingTime
        WaitingTime.setOnClickListener(this);
        // Waiting was made visible three lines up and is hidden here, so it starts hidden;
        // WaitingTime's visibility is left to the layout and startWaitTimer.
        Waiting.setVisibility(View.GONE);

        btnCallDriver.setOnClickListener(this);
        btnCancelTruck.setOnClickListener(this);

    }
    // START Labels

    private void applyCancelLabels() {
        // Called after the cancel dialog's views are found, since the label setters below write to
        // them.
        selected_lang = PrefsStore.getChosenLanguage(TowingTruckArrivingActivity.this);
        System.out.println("Value of selected_lang from sharedprreferences::" + selected_lang);

        if (selected_lang.equals("en")) {

            setEnglishCancelLabels();
        }
        else if (selected_lang.equals("hi"))
        {
            setHindiCancelLabels();
        }
        else if (selected_lang.equals("mr"))
        {
            setMarathiCancelLabels();
        }
    }

    /**
     * English texts for the cancel dialog's header, two reasons and submit button.
     */
    private void setEnglishCancelLabels() {
        txtcancelheader.setText("Cancel Towing Truck");
        txtCancel2.setText("Changed my mind");
        txtCancel3.setText("Booked another crane");
        btnSubmit.setText("Submit");
    }

    private void setHindiCancelLabels() {
        txtcancelheader.setText("टोविंग ट्रक रद्द करे");
        txtCancel2.setText("मेरा मन बदल गया");
        txtCancel3.setText("दुसरी क्रेन बुक की");
        btnSubmit.setText("सबमिट करें");
    }

    private void setMarathiCancelLabels() {
        txtcancelheader.setText("टोविंग ट्रक रद्द करा");
        txtCancel2.setText("माझा विचार बदलला");
        txtCancel3.setText("दुसरी एक क्रेन बुक केली");
        btnSubmit.setText("सबमिट करा");
    }

    // END Labels


    private void fetchLastLocation() {

        // Requires googleMap to be non-null; onConnected checks it, and the details task starts
        // from onMapReady.
        googleMap.clear();

        // Either fine or coarse permission is enough to ask the fused provider.
        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {


            // Returns the provider's cached fix; when it is null no markers are drawn, and the map
            // stays cleared.
            Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);

            if (currentLocation != null) {
                currentLng = currentLocation.getLongitude();
                currentLat = currentLocation.getLatitude();

                System.out.println("Mylocation lalong in getcurrentlocation::: " + currentLat + "  &  " + currentLng);
                System.out.println("Nearest truck lat & longi::: " + nearestTruckLat + "  &  " + nearestTruckLng);

                // Only the current position is used from these arguments; updateMapMarkers takes
                // the truck position from the static fields set by parseTruckDetails.
                updateMapMarkers(String.valueOf(currentLat), String.valueOf(currentLng), String.valueOf(nearestTruckLat), String.valueOf(nearestTruckLng));
            }
        }

    }

    /**
     * Relabels the drawer menu items and the call and chat buttons for Hindi or Marathi; other
     * codes keep the layout titles.
     */
    private void applyMenuLabels(Menu menu) {
        if (!selected_lang.equals("en")) {
            if (selected_lang.equals("hi")) {

                ((Button) findViewById(R.id.btnCall_Operator)).setText("कॉल");
                ((Button) findViewById(R.id.bnt_chat)).setText("बातचीत");
                menu.findItem(R.id.nav_booktruck).setTitle("बुक टो ट्रक");
                menu.findItem(R.id.nav_currentbooking).setTitle("मेरी कार ट्रैक करें");
                menu.findItem(R.id.nav_myprof).setTitle("मेरी प्रोफाइल");
                menu.findItem(R.id.nav_bookinghistory).setTitle("सवारी इतिहास");
                menu.findItem(R.id.nav_Notifications).setTitle("सूचनाएं");
                menu.findItem(R.id.nav_logout).setTitle("लोग आउट");

            } else if (selected_lang.equals("mr")) {
                ((Button) findViewById(R.id.btnCall_Operator)).setText("कॉल करा");
                ((Button) findViewById(R.id.bnt_chat)).setText("बातचीत");
                menu.findItem(R.id.nav_booktruck).setTitle("बुक टो ट्रक");
                menu.findItem(R.id.nav_currentbooking).setTitle("माझी कार ट्रॅक");
                menu.findItem(R.id.nav_myprof).setTitle("माझी प्रोफिले ");
                menu.findItem(R.id.nav_bookinghistory).setTitle("आधीचे प्रवास ");
                menu.findItem(R.id.nav_Notifications).setTitle("सूचना");
                menu.findItem(R.id.nav_logout).setTitle("बाहेर पडणे");
            }
        }
    }

    /**
     * Puts truck, pickup and service-station markers on the map, centres on the pickup and
     * requests two driving routes. Needs googleMap set and the truck coordinates already parsed.
     */
    private void updateMapMarkers(String mylat, String mylng, String truckLat, String truckLng) {

        // The current position is parsed here and logged, but no marker is added for it.
        myLat = Double.parseDouble(mylat);
        myLng = Double.parseDouble(mylng);

        // My current location
        LatLng latLng_myLocation = new LatLng(myLat, myLng);
        System.out.println("Value for latlong of my own current location:: " + latLng_myLocation);
        // Truck location marker on map
        LatLng latLng_truckLocation = new LatLng(TowingTruckArrivingActivity.truckLat, TowingTruckArrivingActivity.truckLng);
        System.out.println("Value for latlong of my from nearmelat my own current location:: " + latLng_truckLocation);
        // The parameters truckLat and truckLng shadow the static fields, which is why the class
        // name qualifies them above; the string arguments are not read for the truck marker.
        BitmapDescriptor truck_icon = BitmapDescriptorFactory.fromResource(R.drawable.truck_outline);
        MarkerOptions marker = new MarkerOptions().position(latLng_truckLocation)
                .draggable(false).icon(truck_icon);
        googleMap.addMarker(marker);


        // Pickup location marker on map
try {
    // Pickup and service-station coordinates come from PrefsStore as text.
    pickupLat = Double.valueOf(PrefsStore.getSelectedPickupLat(getApplicationContext()));
    pickupLng = Double.valueOf(PrefsStore.getSelectedPickupLong(getApplicationContext()));
}catch (NumberFormatException e)
{
    // A stored value that is not a number puts the pickup marker at (0, 0) instead of aborting the
    // redraw.
    pickupLat= 0;
    pickupLng= 0;
}
        LatLng latLng_pickupLocation = new LatLng(pickupLat, pickupLng);
        BitmapDescriptor car_icon = BitmapDescriptorFactory.fromResource(R.drawable.car);
        MarkerOptions marker_Car = new MarkerOptions().position(latLng_pickupLocation)
                .icon(car_icon).title("Pickup");

        googleMap.addMarker(marker_Car);

        // Service Station Location marker on map
        try {
            // Same fallback to (0, 0) as for the pickup.
            serviceLat = Double.parseDouble(PrefsStore.getServiceStationLatitude(TowingTruckArrivingActivity.this));
            serviceLng = Double.parseDouble(PrefsStore.getServiceStationLongitude(TowingTruckArrivingActivity.this));
        } catch (NumberFormatException e) {
            serviceLat = 0;
            serviceLng = 0;
        }

        LatLng latLng_ServiceStation = new LatLng(serviceLat, serviceLng);
        System.out.println("service station latlong:: "+latLng_ServiceStation);
        BitmapDescriptor serviceStation_icon = BitmapDescriptorFactory.fromResource(R.drawable.service_station);
        MarkerOptions marker_serviceStation = new MarkerOptions().position(latLng_ServiceStation)
                .draggable(false).icon(serviceStation_icon);

        googleMap.addMarker(marker_serviceStation);
        // Zoom 12 on the pickup location; this replaces any earlier camera position.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng_pickupLocation, 12));


        // API for getting directions to destination availble online
        fetchRoute(TowingTruckArrivingActivity.truckLat, TowingTruckArrivingActivity.truckLng, pickupLat, pickupLng);
        // Two routes are requested, truck to pickup and then pickup to service station. Each is a
        // separate request with its own progress dialog, and the replies may arrive in either
        // order.
        fetchRoute(pickupLat, pickupLng, serviceLat, serviceLng);

    }

    /**
     * Sends a Volley GET for one driving route and passes the reply text to drawRoute on the main
     * thread.
     */
    private void fetchRoute(double srcLat, double srcLong, double dstLat, double dstLong) {
        try {
            String url = buildDirectionsUrl(srcLat, srcLong, dstLat, dstLong);

            // Not cancelable by the user; both the success and the error listener dismiss it.
            final ProgressDialog progress = ProgressDialog.show(this, "Getting Route", "Please wait...", false, false);

             StringRequest request = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    progress.dismiss();
                    drawRoute(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progress.dismiss();
                }
            });

            // A new request queue is created per call, so the two route requests do not share one.
            Volley.newRequestQueue(TowingTruckArrivingActivity.this).add(request);

        } catch (Exception e) {
            // route drawing is best-effort
        }
    }

    /**
     * Reads routes[0].overview_polyline.points from the Directions JSON, decodes it and adds a
     * 10-pixel blue geodesic polyline. An empty "routes" array makes getJSONObject(0) throw
     * JSONException, so nothing is drawn.
     */
    private void drawRoute(String response) {
        try {
            JSONObject jsonRoutes = new JSONObject(response);

            // Routes
            JSONArray routes_response = jsonRoutes.getJSONArray("routes");

            // Only the first route is drawn
            JSONObject route_items = routes_response.getJSONObject(0);
            JSONObject overview_routes = route_items.getJSONObject("overview_polyline");
            String polyLine = overview_routes.getString("points");
            // The decoded points keep the order of the route, from origin to destination.
            List<LatLng> poly_lines = decodePolyline(polyLine);

            //Adding route on the map
            googleMap.addPolyline(new PolylineOptions()
                    .addAll(poly_lines).width(10.0F)
                    .color(Color.BLUE).geodesic(true));

        } catch (JSONException e) {
            // malformed response: no route is drawn
        }
    }

    /**
     * Decodes the encoded polyline format: each coordinate is a delta from the previous point,
     * written as 5-bit groups in printable characters. Example: "A@" decodes to a single point at
     * (0.00001, -0.00001).
     */
    private List<LatLng> decodePolyline(String poly) {
        int len = poly.length();
        int index = 0;
        List<LatLng> decoded = new ArrayList<LatLng>();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Subtracting 63 maps the character back to a 6-bit value; the low 5 bits are
                // payload, added least significant group first, and 0x20 means another group
                // follows.
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // An odd result marks a negative delta: 'A' gives 2, so +1, while '@' gives 1, so ~0 =
            // -1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // The running sums are in units of 1e-5 degrees; a latitude sum of 1852000 becomes
            // 18.52.
            LatLng position = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            // The input has to hold complete latitude and longitude pairs; charAt throws
            // StringIndexOutOfBoundsException on a truncated string.
            decoded.add(position);
        }
        return decoded;
    }

    /**
     * Builds a Directions web service URL asking for driving routes in JSON. Example: from (18.5,
     * 73.8) to (18.6, 73.9) gives origin=18.5,73.8&destination=18.6,73.9 followed by the sensor,
     * mode, alternatives and key parameters.
     */
    public String buildDirectionsUrl(double srcLat, double srcLong, double dstLat, double dstLong) {
        // Origin of route
        String str_origin = "origin=" + Double.toString(srcLat) + "," + Double.toString(srcLong);

        // Destination of route
        String str_dest = "destination=" + Double.toString(dstLat) + "," + Double.toString(dstLong);

        // Sensor, travel mode and alternatives
        String sensor = "sensor=false&mode=driving&alternatives=true";

        // Output format
        String output = "json";

        // API key
        String key = "key=YOUR_API_KEY";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor  + "&" + key;

        // "json" in the path selects the response format that drawRoute parses.
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;

        return url;
    }

    /**
     * A suspended connection is ignored; the map keeps what it last drew.
     */
    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnected(Bundle connectionHint) {

        // Can run before onMapReady has set googleMap. The map is then drawn once the details
        // that onMapReady fetches arrive.
        if (googleMap != null) {
            fetchLastLocation();
        }
    }

    /**
     * A failed connection is ignored, so onConnected and the redraw it starts do not happen.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Keeps the map and starts the truck details load, whose result leads to the first full
     * redraw.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        LatLng sydney = new LatLng(-34, 151);
        // This marker at (-34, 151) is removed by googleMap.clear() in fetchLastLocation once the
        // details arrive.
        googleMap.addMarker(new MarkerOptions().position(sydney).draggable(false));

        // The empty String array becomes the params array that doInBackground casts back to
        // String[].
        new TruckDetailsTask().execute(new String[0]);

    }

    /**
     * Every action requires a network; without one a toast is shown instead. The drawer closes in
     * all cases, and returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (networkChecker.isNetworkAvailable(this)) {
            if (id == R.id.nav_booktruck) {
                Log.d("internetCheck....", "hello there");
                Intent i = new Intent(TowingTruckArrivingActivity.this, ExistingVehicleActivity.class);

                startActivity(i);
            } else if (id == R.id.nav_currentbooking) {

                // "Current booking" reopens this same activity when a transaction id is stored,
                // otherwise sends the user to vehicle selection with a toast.
                trans_id = PrefsStore.getTransactionId(TowingTruckArrivingActivity.this);
                System.out.println("Value of transaction_id from sharedprreferences in Arrive screen ::" + trans_id);

                if (trans_id != null && !trans_id.equals("")) {
                    Intent j = new Intent(TowingTruckArrivingActivity.this, TowingTruckArrivingActivity.class);
                    startActivity(j);
                } else {
                    Intent k = new Intent(TowingTruckArrivingActivity.this, ExistingVehicleActivity.class);
                    Toast.makeText(TowingTruckArrivingActivity.this, "Please select vehicle to proceed", Toast.LENGTH_SHORT).show();
                    startActivity(k);
                }

            } else if (id == R.id.nav_myprof) {

                Intent i = new Intent(TowingTruckArrivingActivity.this, UserProfileActivity.class);
                startActivity(i);
            } else if (id == R.id.nav_bookinghistory) {

                Intent i = new Intent(TowingTruckArrivingActivity.this, HistoryActivity.class);
                startActivity(i);
            } else if (id == R.id.nav_logout) {
                // Logout is handed to LogoutDialog with the chosen language and the customer id
                // from loadSavedUserData.
                LogoutDialog logoutDialog = new LogoutDialog(TowingTruckArrivingActivity.this, selected_lang);
                logoutDialog.showLogoutDialog(userId);

            } else if (id == R.id.nav_Notifications) {
                Intent i = new Intent(TowingTruckArrivingActivity.this, NotificationListActivity.class);
                startActivity(i);
            }
        } else {
            Toast.makeText(TowingTruckArrivingActivity.this, getResources().getString(R.string.InternetChecking), Toast.LENGTH_SHORT).show();
        }
        // Closes the drawer whether or not navigation happened.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout3);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Places a direct call to the calling_no string resource when every entry of PERMISSIONS is
     * already granted.
     */
    public void callOperator() {
        // calls the operator directly; while the permissions are requested, opens the dialer instead
        if (!AccidentActivity.hasPermissions(this, PERMISSIONS)) {
            // Uses request code 2, which onRequestPermissionsResult has no case for, so granting
            // here does not place a call by itself.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);

            intent.setData(Uri.parse("tel:" + getResources().getString(R.string.calling_no)));
            // CALL_PHONE is checked again before ACTION_CALL; without it the method returns
            // without calling.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
            return;
        }
        // Reached after the permission request; the dialer opens if CALL_PHONE is already granted,
        // otherwise nothing happens.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + "5550100100"));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Going back sends the user to vehicle selection instead of the previous screen and finishes
     * this activity.
     */
    @Override
    public void onBackPressed() {

        // The pending task has to be removed before leaving, and handler is created in onCreate.
        handler.removeCallbacks(pendingTask);
        Intent i = new Intent(TowingTruckArrivingActivity.this, ExistingVehicleActivity.class);
        startActivity(i);

        finish();
        super.onBackPressed();

    }

    /**
     * Compares the clicked view against the static button fields, so bindViews must have assigned
     * them; the blocks are separate ifs, but the buttons are distinct views, so one matches at
     * most.
     */
    @Override
    public void onClick(View v) {
        // Opens the dialer with the driver's number from the details reply; if CALL_PHONE is not
        // granted it returns without opening it.
        if (v == btnCallDriver) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + driverContact));
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(intent);
        }


        // Button on click Listener
        if (v == btnCancelTruck) {



            String pickedUpFlag = PrefsStore.getPickupUpFlag(TowingTruckArrivingActivity.this);
            System.out.println("is droped value  :: " + pickedUpFlag);
            // A stored flag of "1" blocks cancellation with a toast; any other value opens the
            // reason dialog.
            if(!pickedUpFlag.equals("1") ){

                // Each tap builds a fresh dialog from cancel_truck and rebinds the static dialog
                // fields to its views.
                final Dialog cancel = new Dialog(this);
                cancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cancel.setContentView(R.layout.cancel_truck);

                // Copies the dialog window's attributes, then sets full width, height to content
                // and centred placement.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(cancel.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;

                cancel.getWindow().setAttributes(lp);

                rbtnCancel2 = (RadioButton) cancel.findViewById(R.id.rbtnCancel2);
                rbtnCancel3 = (RadioButton) cancel.findViewById(R.id.rbtnCancel3);
                txtCancel2 = (TextView) cancel.findViewById(R.id.txtCancel2);
                txtCancel3 = (TextView) cancel.findViewById(R.id.txtCancel3);
                txtcancelheader = (TextView) cancel.findViewById(R.id.txtCancelheader);
                btnSubmit = (Button) cancel.findViewById(R.id.btnSubmit);
                imgviewCancel = (ImageView) cancel.findViewById(R.id.imgviewCancel);
                // Labels are applied after the views are found and before the dialog shows.
                applyCancelLabels();
                cancel.show();
                // Reset on every open so a reason from an earlier dialog is not sent.
                selectedCancelReason = "";

                rbtnCancel2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rbtnCancel3.setChecked(false);
                        // The stored reason is this English text whatever language the labels
                        // show; it is what CancelTripTask sends.
                        selectedCancelReason = "Changed my mind";
                    }
                });

                rbtnCancel3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        rbtnCancel2.setChecked(false);
                        selectedCancelReason = "Booked another crane";
                    }
                });

                imgviewCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        cancel.dismiss();

                    }
                });

                btnSubmit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Submitting without a reason shows a toast in the chosen language and
                        // keeps the dialog open; for a language other than the three handled, no
                        // toast appears.
                        if (selectedCancelReason.equals("")) {

                            if (selected_lang.equals("en"))
                                Toast.makeText(TowingTruckArrivingActivity.this, "Please Select Reason", Toast.LENGTH_SHORT).show();
                            else if (selected_lang.equals("hi"))
                                Toast.makeText(TowingTruckArrivingActivity.this, "कृपया कारण का चयन करें", Toast.LENGTH_SHORT).show();
                            else if (selected_lang.equals("mr"))
                                Toast.makeText(TowingTruckArrivingActivity.this, "कृपया कारण निवडा", Toast.LENGTH_SHORT).show();

                        }

                        else {

                            // The reason dialog closes before the confirmation dialog from
                            // cancel_note is shown.
                            cancel.dismiss();
                            final Dialog cancel_onOK = new Dialog(TowingTruckArrivingActivity.this);
                            cancel_onOK.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            cancel_onOK.setContentView(R.layout.cancel_note);

                            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                            lp.copyFrom(cancel_onOK.getWindow().getAttributes());
                            lp.width = WindowManager.LayoutParams.FILL_PARENT;
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;

                            cancel_onOK.getWindow().setAttributes(lp);

                            btnYes = (Button) cancel_onOK.findViewById(R.id.btnYes);
                            btnNo = (Button) cancel_onOK.findViewById(R.id.btnNo);
                            cancel_notext = (TextView) cancel_onOK.findViewById(R.id.reltvOne);
                            cancel_onOK.show();
                            // The confirmation text and button labels are set after show(), in the
                            // chosen language.
                            if (selected_lang.equals("en")) {
                                cancel_notext.setText("On cancellation only 30% of paid amount will be refunded. Are you sure, you want to cancel your booking?");
                                btnYes.setText("Yes");
                                btnNo.setText("No");
                            } else if (selected_lang.equals("hi")) {
                                cancel_notext.setText("रद्द करने पर भुगतान की गई राशि का केवल 30% वापस किया जाएगा. क्या आपको यकीन है,आप अपनी बुकिंग रद्द करना चाहते हैं?");
                                btnYes.setText("हाँ");
                                btnNo.setText("नहीं");
                            } else if (selected_lang.equals("mr")) {
                                cancel_notext.setText("केवळ 30% रक्कम रद्द परतावा केला जाईल. आपल्याला खात्री आहे का,आपण आपली बुकिंग रद्द करू इच्छिता?");
                                btnYes.setText("हो");
                                btnNo.setText("नाही");
                            }
                            btnYes.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Starts the cancel request; the confirmation dialog closes at
                                    // once, without waiting for the reply.
                                    new CancelTripTask().execute(new String[0]);

                                    cancel_onOK.dismiss();
                                }
                            });

                            btnNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    cancel_onOK.dismiss();

                                }
                            });
                        }

                    }
                });
            }
            else
            {
                Toast.makeText(TowingTruckArrivingActivity.this, "You can not cancel booking now", Toast.LENGTH_SHORT).show();
            }
        }
        if (v == btnCall_Operator) {

            callOperator();
        }
    }

        /**
         * Posts the trip id and chosen reason with action cancel_trip on a worker thread, then
         * handles the JSON reply on the main thread.
         */
        class CancelTripTask extends AsyncTask {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                onPreRequest();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The executed String array arrives as params and is cast back; its contents are
                // not used.
                return sendCancelRequest((String[]) params);
            }

            @Override
            protected void onPostExecute(Object cancel_result) {
                handleCancelResult((String) cancel_result);

            }

            private void onPreRequest() {
            }

            /**
             * Runs on the main thread from onPostExecute, so it may start activities and finish
             * this one.
             */
            protected void handleCancelResult(String cancel_result) {
                super.onPostExecute(cancel_result);
                onPostRequest();
                parseCancelResponse(cancel_result);
            }

            private void onPostRequest() {
            }

            /**
             * Parse cancel response
             */
            private void parseCancelResponse(String response) {
                // Only result.sucess equal to "1" acts; any other value, or a reply that fails to
                // parse, is just logged and the user stays on this screen.
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject resultObject = json.getJSONObject("result");
                    String success = resultObject.getString("sucess");
                    if (success.equals("1")) {
                        // On success the pending handler task is removed, trip data is cleared,
                        // CancelActivity is opened, the trip is marked off with "0" and this
                        // activity finishes.
                        handler.removeCallbacks(pendingTask);
                        PrefsStore.clearTripData(TowingTruckArrivingActivity.this);
                        startActivity(new Intent(TowingTruckArrivingActivity.this, CancelActivity.class));
                        PrefsStore.clearTripData(TowingTruckArrivingActivity.this);
                        PrefsStore.setTripOn(TowingTruckArrivingActivity.this, "0");

                        finish();

                    }
                } catch (Exception e) {
                    System.out.println("exception:: " + e);
                }
                System.out.println("Response in post::  " + response);
            }

            /**
             * send cancel request
             */
            protected String sendCancelRequest(String... args) {
                // Reads tripId and selectedCancelReason from the static fields on the worker
                // thread; tripId holds the id from the last details reply.
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("trip_id", tripId));
                params.add(new BasicNameValuePair("cancel_reason", selectedCancelReason));
                params.add(new BasicNameValuePair("action", "cancel_trip"));
                HttpPoster hPoster = new HttpPoster();
                String response = hPoster.post("https://backend.example/webservice/webservice1.php", params);
                System.out.println("value in sending on dialog::  " + params);
                System.out.println("value in response on dialog::  " + response);

                return response;
            }
        }

        /**
         * Loads trip, truck and driver details for the stored trip id on a worker thread, fills
         * the booking card on the main thread, then redraws the map.
         */
        class TruckDetailsTask extends AsyncTask {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                onPreRequest();
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // Same String[] cast as in CancelTripTask; the trip id comes from PrefsStore, not
                // from params.
                return fetchTruckDetails((String[]) params);
            }

            @Override
            protected void onPostExecute(Object truck_details_result) {
                handleDetailsResult((String) truck_details_result);

            }

            private void onPreRequest() {
            }

            /**
             * The map redraw comes after parsing so updateMapMarkers sees the new truck
             * coordinates; it runs even when parsing failed.
             */
            protected void handleDetailsResult(String truck_details_result) {
                super.onPostExecute(truck_details_result);
                onPostRequest();
                parseTruckDetails(truck_details_result);
                fetchLastLocation();
            }

            private void onPostRequest() {
            }


            /**
             * Expects result.sucess "1" with result.data holding the trip object under key "0" and
             * non-empty "truck" and "driver" arrays. A missing key or empty array throws, the
             * catch below shows a toast, and filling stops at that point with earlier values kept.
             */
            private void parseTruckDetails(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject resultObject = json.getJSONObject("result");


                    String success = resultObject.getString("sucess");
                    if (success.equals("1")) {
                        JSONObject dataObj = resultObject.getJSONObject("data");
                        JSONObject tripDetailsObj = dataObj.getJSONObject("0");
                        JSONArray truckDetailsObj = dataObj.getJSONArray("truck");
                        JSONArray driverDetailsObj = dataObj.getJSONArray("driver");

                        // Replaces the id read from PrefsStore with the one in the reply;
                        // CancelTripTask sends this value.
                        tripId = tripDetailsObj.getString("id");
                        String timeLeft = resultObject.getString("time_left");

                        // The else belongs to the inner if, so the button is hidden for
                        // "picked_up", shown for any other status, and left unchanged when the
                        // reply has no status.
                        if (resultObject.has("status")) if (resultObject.getString("status").equals("picked_up"))
                            btnCancelTruck.setVisibility(View.GONE);
                        else
                            btnCancelTruck.setVisibility(View.VISIBLE);


                        String otp = resultObject.getString("otp");
                        txtOtp.setText(otp);
                        // Trip details
                        bookingNo.setText(tripId);
                        // Example: a time_left of "12" displays as "12 mins".
                        Timeleft.setText(timeLeft + " mins");
                        System.out.println("time left in arriving truck:: "+timeLeft);
                        txtTruckAddress.setText(tripDetailsObj.getString("truck_addr"));
                        txtcarAddress.setText(tripDetailsObj.getString("pickup_addr"));
                        txtServiceAddress.setText(tripDetailsObj.getString("service_station_addr"));
                        txtParkingAddress.setText(tripDetailsObj.getString("return_addr"));
                        System.out.println("Return address   :: " + txtParkingAddress);

                        // Truck details
                        JSONObject truckDetailsObjDetails = truckDetailsObj.getJSONObject(0);
                        // The plate number is kept in truckNumber and also shown on the card.
                        truckNumber = truckDetailsObjDetails.getString("truck_no");

                        txtTruckNo.setText(truckDetailsObjDetails.getString("truck_no"));
                        String truckLatText  = truckDetailsObjDetails.getString("latitude");
                        String truckLngText  = truckDetailsObjDetails.getString("longitude");


                        // A non-numeric coordinate throws NumberFormatException, caught below, and
                        // the truck marker keeps its previous position.
                        truckLat = Double.parseDouble(truckLatText);
                        truckLng = Double.parseDouble(truckLngText);

                        System.out.println("Near me LAT & LONGI in response:: "+truckLat+" & "+truckLng);
                        // Driver details
                        JSONObject driverDetailsObjDetails = driverDetailsObj.getJSONObject(0);
                        txtCardDriverName.setText(driverDetailsObjDetails.getString("name"));
                        // Stored for the Call Driver button.
                        driverContact = driverDetailsObjDetails.getString("contact_no");
                        System.out.println("contact number of driver:: "+driverDetailsObjDetails.getString("contact_no"));
                        String driverImageUrl = driverDetailsObjDetails.getString("image");

                        // Loads the driver photo asynchronously into the card.
                        Picasso.with(getApplicationContext()).load(driverImageUrl).into(imgIUser);

                    } else {
                        // Any success value other than "1" clears the stored trip id and opens
                        // vehicle selection in a new task; this activity is not finished.
                        PrefsStore.setTripId(TowingTruckArrivingActivity.this, "");
                        Intent i = new Intent(TowingTruckArrivingActivity.this, ExistingVehicleActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    // Also reached when response is null, for example when the request fails, because new
                    // JSONObject(null) throws.
                    Toast.makeText(TowingTruckArrivingActivity.this,"Somethings is wrong please refresh map",Toast.LENGTH_SHORT).show();
                    System.out.println("exception:: " + e);
                }
                System.out.println("Response in post::  " + response);
            }

            /**
             * Runs on the worker thread; it reads preferences, posts the request and returns the
             * raw reply text without touching views.
             */
            protected String fetchTruckDetails(String... args) {
                tripId =  PrefsStore.getTripId(TowingTruckArrivingActivity.this);
                transactionId = PrefsStore.getTransactionId(TowingTruckArrivingActivity.this);
                System.out.println("trip id in arriving tow truck::: "+tripId+"trans id:: "+transactionId);

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", tripId));
                params.add(new BasicNameValuePair("action", "get_truck_arriving_details"));

                HttpPoster hPoster = new HttpPoster();

                String response = hPoster.post("https://backend.example/webservice/webservice1.php", params);
                System.out.println("value in sending in arriving tpow truck::  " + params);
                System.out.println("value in response in arriving tow truck::  " + response);

                return response;
            }
        }

    // Placeholder task; it is only ever removed from the handler
    public  Runnable pendingTask = new Runnable() {
        @Override
        public void run() {
        }
    };

        /**
         * Order matters: the layout must be set before bindViews, stored names and language before
         * initNavDrawer, and initGoogleApi before initLocation and onStart, since onStart connects
         * locationClient.
         */
        @Override
        protected void onCreate( Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_towing_truck_arriving);

            System.out.println("waiting flag value:: onCreate :: " + getIntent().getStringExtra("u_selected_wait_flag"));


        // Marks a trip as on in preferences as soon as this screen opens; a successful cancel sets
        // it back to "0".
        PrefsStore.setTripOn(TowingTruckArrivingActivity.this,"1");

            bindViews();
            // onBackPressed and the cancel reply both remove pendingTask through this handler.
            handler = new Handler();

            // get data
            loadSavedUserData();
            loadLanguageLabels();

            initNavDrawer();

            // ------------------------------- Initialize the GoogleMaps Api ---------------------------------------------------------

            // Create an instance of GoogleAPIClient.
            initGoogleApi();


            // Runs last, because its permission branch may hand the rest of the setup to
            // onRequestPermissionsResult.
            initLocation();
        }

        /**
         * Only request code 1 from initLocation is handled; the code 2 request from callOperator
         * has no case.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 1:
                    // Only the first result, coarse location, is checked. On grant the work
                    // initLocation skipped runs, plus a details load and a location redraw.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        bindViews();
                        startWaitTimer();
                        new TruckDetailsTask().execute(new String[0]);
                        fetchLastLocation();
                    } else {
                        // Denial leaves the countdown unstarted and shows this toast.
                        Toast.makeText(TowingTruckArrivingActivity.this, "Until you grant the permission, we cannot display the content", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        protected void onStart() {
            // Each start connects the location client again, and onConnected then redraws from the
            // last fix when the map exists.
            locationClient.connect();
            super.onStart();
        }
    }
