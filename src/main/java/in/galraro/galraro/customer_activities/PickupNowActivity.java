/*
 * Shows a trip's pickup point and tow truck on a map, lets the user choose a service station, and
 * sends a pickup_now request whose reply opens CostActivity. initViews loads the pickup
 * coordinates and name from PrefsStore, and onMapReady draws markers only when the incoming
 * option_id is "1". The station button opens ServiceStationActivity, and onActivityResult fills
 * the station name and coordinates from one of two sets of extras. Pickup Now needs a station;
 * PickupTask then posts the fields off the UI thread, and handlePickupResponse stores the returned
 * trip id and moves on to CostActivity. Back goes through a cancel-trip confirmation.
 */
package in.galraro.galraro.customer_activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import in.galraro.galraro.CancelTripDialog;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

public class PickupNowActivity extends FragmentActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,OnMapReadyCallback{

    /**
     * Static, so these hold the views of whichever instance ran initViews last, and onClick
     * compares against those.
     */
    private static Button serviceStationButton, changePickupButton, pickupNowButton;
    public static SharedPreferences prefs;
    /**
     * Only selectedVehicleItemId is initialised. tripId is null until the server replies with the
     * trip's id, so "trip_id" is sent as null.
     */
    String tripId, optionId, selectedVehicleItemId = "";
    private GoogleMap googleMap;
    /**
     * Coordinates stay strings: they are parsed only to place markers and are sent to the server
     * unchanged.
     */
    private String pickupLongitude, pickupLatitude, stationLatitude,stationLongitude;
    /**
     * serviceStationName stays null until a station comes back from ServiceStationActivity, and
     * Pickup Now will not send while it is null.
     */
    private String serviceStationName, pickupName, userId;
    LinearLayout buttonsLayout;
    RelativeLayout mainLayout;
    GoogleApiClient apiClient;
    ProgressDialog progressDialog;
    NetworkChecker connectivityChecker = new NetworkChecker();
    Boolean isReady = false;
    int retryCount = 0;
    /**
     * Set to 2 just before ServiceStationActivity starts; onActivityResult checks this field
     * rather than the request code it is passed.
     */
    int pendingRequestCode;
    /**
     * Filled only in the other-station branch of onActivityResult; the own-list branch leaves
     * whatever value it had.
     */
    String otherPlaceId = null;
    TextView pickupLocationText;
    /**
     * Request code passed with the location permission request.
     */
    final int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_booking);

        // Kept to pass on to CostActivity; onMapReady reads the same extra from the intent again.
        optionId = getIntent().getStringExtra("option_id");
        System.out.println("option id in Newpicku::: "+optionId);

        initViews();

    }

    private void initViews() {

        progressDialog = new ProgressDialog(this);

        serviceStationButton = (Button)findViewById(R.id.btnService);
        pickupNowButton = (Button)findViewById(R.id.btnPickupp);
        pickupLocationText = (TextView)findViewById(R.id.tvpicklocn);

        pickupNowButton.setOnClickListener(this);
        serviceStationButton.setOnClickListener(this);

        buttonsLayout = (LinearLayout)findViewById(R.id.linaer);
        changePickupButton = (Button)findViewById(R.id.btnChangePickup);
        mainLayout = (RelativeLayout)findViewById(R.id.relONeee);

        loadLanguage();

        // When option_id is "1" these must be parseable numbers, because onMapReady runs them
        // through Double.parseDouble.
        pickupLatitude = PrefsStore.getSelectedPickupLat(getApplicationContext());
        pickupLongitude = PrefsStore.getSelectedPickupLong(getApplicationContext());
        pickupName = PrefsStore.getSelectedPickupName(getApplicationContext());

        // The change-pickup button only displays the pickup name; no click listener is set on it
        // here.
        changePickupButton.setText(pickupName);

        System.out.println("Pickup name is isis :: " + pickupName + "\npickup lat: " + pickupLatitude + "\nPick long:: " + pickupLongitude);

        userId = PrefsStore.getCustomerId(this);
        System.out.println("Value of user id from sharedprreferences:: "+userId);

        // Used for the "requestId" value read when the request is sent and when CostActivity is
        // started.
        prefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);

        ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        // Runtime permission exists only from API 23; both coarse and fine location are requested
        // when coarse is not yet granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, permissionRequestCode);
            }
        }
    }

    private void loadLanguage() {
        // Reads the code through PrefsStore into the static field on AddVehicleActivity; a code
        // other than en, hi or mr leaves the layout's labels.
        AddVehicleActivity.language = PrefsStore.getChosenLanguage(this);
        System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);
        if (AddVehicleActivity.language.equals("en")) {
            setEnglishLabels();
        }else if (AddVehicleActivity.language.equals("hi")) {
            setHindiLabels();
        }else if (AddVehicleActivity.language.equals("mr")) {
            setMarathiLabels();

        }

    }

    private void setEnglishLabels() {
        pickupNowButton.setText("PICKUP NOW");
        serviceStationButton.setText("Service Station Location");
        pickupLocationText.setText("Pick-Up Location :");
    }

    private void setHindiLabels() {
        pickupNowButton.setText("अब पिक करो");
        serviceStationButton.setText("सर्विस स्टेशन स्थान");
        pickupLocationText.setText("पिकअप स्थान :");
    }

    private void setMarathiLabels() {
        pickupNowButton.setText("आता पिक करा");
        pickupLocationText.setText("पिकअप स्थान :");
        serviceStationButton.setText("सर्व्हिस स्टेशन स्थान");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The parameter shadows the field inside this method; the field keeps the map for later
        // use.
        this.googleMap = googleMap;

        String optnId = getIntent().getStringExtra("option_id");

        // Only option "1" draws markers; any other value leaves the map at its default view.
        if(optnId.equals("1")){

            LatLng pickLatLng = new LatLng(Double.parseDouble(pickupLatitude), Double.parseDouble(pickupLongitude));
            System.out.println("my pickup locn by getcurrentlocation in pickupactivity:: "+pickLatLng);

            googleMap.addMarker(new MarkerOptions().position(pickLatLng).draggable(true).title("Pickup"));

            //Truck loc
            LatLng truckLatLng = new LatLng(Double.parseDouble(PrefsStore.getSelectedTruckLat(getApplicationContext())), Double.parseDouble(PrefsStore.getSelectedTruckLong(getApplicationContext())));
            BitmapDescriptor truckIcon = BitmapDescriptorFactory.fromResource(R.drawable.truck_outline);
            // The truck icon is set on the Marker returned by addMarker, replacing the default
            // pin; both markers are draggable.
            googleMap.addMarker(new MarkerOptions().position(truckLatLng).draggable(true).title("Tow Truck")).setIcon(truckIcon);

            // moveCamera centers on the pickup point at once, and the zoom then animates to level
            // 11 around that center.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(pickLatLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(11.0F));

        }else{
            System.out.println("option id is not 1.....");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

       // resultCode is not checked; the null test on data is what skips a return that carries no
       // result.
       if(pendingRequestCode == 2){
            if (data != null) {

                System.out.println("city name two:: "+data.getStringExtra("selected_city"));
                System.out.println("Other service station name from gOOGLE API :: "+data.getStringExtra("selected_other_station"));

                // A "selected_other_station" extra marks a station found through the search
                // screen; its name gets "..." appended on the button but is stored without it.
                // Otherwise the name and coordinates come from the own-list extras.
                if(data.getStringExtra("selected_other_station") !=null){
                    serviceStationButton.setText(data.getStringExtra("selected_other_station")+"...");
                    serviceStationName = data.getStringExtra("selected_other_station");
                    otherPlaceId = data.getStringExtra("other_placeId");
                    stationLatitude = data.getStringExtra("other_stn_lat");
                    stationLongitude = data.getStringExtra("other_stn_long");

                    System.out.println("\tGoogle Api Lat:: "+stationLatitude + "  n long:: "+stationLongitude);

                }else{
                    serviceStationButton.setText(data.getStringExtra("selected_city"));
                    serviceStationName = data.getStringExtra("selected_city");
                    stationLatitude   = data.getStringExtra("selected_station_lat");
                    stationLongitude  = data.getStringExtra("selected_station_long");
                    System.out.println("selected station id is using our own api::: "+otherPlaceId + "\tNd value for its latlong:: "+stationLatitude +" & "+stationLongitude);
                }

                serviceStationButton.setOnClickListener(this);
            }
       }
    }

    @Override
    public void onBackPressed() {

        // super is not called, so leaving this screen goes through the cancel-trip confirmation
        // for this customer.
        String userId = PrefsStore.getCustomerId(this);
        System.out.println("user_id is in obBackPressed:: "+userId);
        new CancelTripDialog(PickupNowActivity.this).showConfirmation(userId);
    }

    @Override
    public void onClick(View v) {

        /**
         * if network is available than execute this code
         */
        if (connectivityChecker.isNetworkAvailable(PickupNowActivity.this)) {

            if(v == serviceStationButton){

                    pendingRequestCode = 2;
                    startActivityForResult(new Intent(PickupNowActivity.this, ServiceStationActivity.class), pendingRequestCode);
                }

            if(v == pickupNowButton){
               // Null means no station has been returned yet; the prompt follows the language
               // re-read here, and an unknown code shows nothing.
               if(serviceStationName == null){

                   AddVehicleActivity.language = PrefsStore.getChosenLanguage(this);
                   System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);
                   if (AddVehicleActivity.language.equals("en")) {
                       Toast.makeText(PickupNowActivity.this,"Please select service station to proceed",Toast.LENGTH_SHORT).show();
                   }else if (AddVehicleActivity.language.equals("hi")) {
                       Toast.makeText(PickupNowActivity.this,"\u0906\u0917\u0947 \u092c\u0922\u093c\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0938\u0930\u094d\u0935\u093f\u0938 \u0938\u094d\u091f\u0947\u0936\u0928 \u0915\u093e \u091a\u092f\u0928 \u0915\u0930\u0947\u0902",Toast.LENGTH_SHORT).show();
                   }else if (AddVehicleActivity.language.equals("mr")) {
                       Toast.makeText(PickupNowActivity.this,"कृपया पुढे जाण्यासाठी सेवा स्टेशन निवडा",Toast.LENGTH_SHORT).show();
                   }

                }else {
                    // The dialog is shown before the task starts and dismissed in onResponse, back
                    // on the UI thread.
                    showProgress();
                    // The empty String[] is passed as the varargs array itself, so doInBackground
                    // receives that String[] and its cast succeeds.
                    new PickupTask().execute(new String[0]);

                }
            }
        }else {
            Toast.makeText(PickupNowActivity.this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void showProgress() {
        // Replaces the dialog made in initViews each time; dismissProgress closes whichever was
        // created last.
        progressDialog = new ProgressDialog(this,ProgressDialog.THEME_TRADITIONAL);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();
    }

    // To dismiss the dialog
    private void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * doInBackground runs sendPickupRequest off the UI thread and onPostExecute runs onResponse
     * back on it, so the network post never blocks the screen.
     */
    private class PickupTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return sendPickupRequest((String[])params);
        }

        @Override
        protected void onPostExecute(Object response) {
            onResponse((String)response);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Reads fields set on the UI thread and saves the station to PrefsStore before posting, so
         * the station is stored even if the request then fails.
         */
        protected String sendPickupRequest(String... params) {

            System.out.println("User Id::: " + userId);
            System.out.println("station_id latitudee::: " + stationLatitude);
            System.out.println("station_id longitude::: " + stationLongitude);
            System.out.println("name of service station ::: " + serviceStationName);
            System.out.println("latitude::: " + pickupLatitude);
            System.out.println("longitude::: " + pickupLongitude);
            System.out.println("name of pickup::: " + pickupName);
            System.out.println("selected_vehicle_item_id ::: " + selectedVehicleItemId);
            System.out.println("trip_id: ::: " + tripId);

            // Saving the values of the selected station
            PrefsStore.setServiceStation(getApplicationContext(),stationLatitude, stationLongitude, serviceStationName);

            // The field names are the server's; request_id is null when no "requestId" preference
            // exists.
            List parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("action", "pickup_now"));
            parameters.add(new BasicNameValuePair("user_id", userId));
            parameters.add(new BasicNameValuePair("vehicle_id",PrefsStore.getSelectedTruckId(getApplicationContext())));
            parameters.add(new BasicNameValuePair("service_station_lat", stationLatitude));
            parameters.add(new BasicNameValuePair("service_station_long", stationLongitude));
            parameters.add(new BasicNameValuePair("service_station_addr", serviceStationName));
            parameters.add(new BasicNameValuePair("latitude", pickupLatitude));
            parameters.add(new BasicNameValuePair("longitude", pickupLongitude));
            parameters.add(new BasicNameValuePair("pickup_addr", pickupName));
            parameters.add(new BasicNameValuePair("trip_id", tripId));
            parameters.add(new BasicNameValuePair("request_id", prefs.getString("requestId", null)));

            // Blocks this background thread until the server answers; the reply text goes to
            // onPostExecute unparsed.
            String response = new HttpPoster().post("https://roadside-app.example/webservice/webservice1.php", parameters);

            System.out.println("Sending data in New pickup actvity:: " + parameters);
            System.out.println("Response in New Pickup activity:: " + response);
            return response;
        }

        protected void onResponse(String response) {
            // This calls AsyncTask's own empty hook; the dialog is dismissed before parsing, so it
            // closes even when parsing throws.
            super.onPostExecute(response);

            dismissProgress();

            System.out.println("response of pickup now:: " + response);
            handlePickupResponse(response);

        }
    }

    private void handlePickupResponse(String response) {

        try {

            // A null response, such as from a failed request, makes this throw; the catch below
            // tells the user, and the screen stays put.
            JSONObject responseJson = new JSONObject(response);
            // Expects a reply shaped as {"result":{"sucess":..., "id":...}}, with the key spelled
            // "sucess"; a missing key throws into the catch.
            JSONObject data = responseJson.getJSONObject("result");
            String result = data.getString("sucess");

            // Any value other than "1" does nothing: the dialog is already gone and the user stays
            // on this screen without a message.
            if(result.equals("1")){
                // The trip id from the reply is stored and handed to the next screen.
                tripId = data.getString("id");
                PrefsStore.setTripId(this,tripId);

                Intent costIntent = new Intent(PickupNowActivity.this, CostActivity.class);
                costIntent.putExtra("trip_id", tripId);
                costIntent.putExtra("request_id",prefs.getString("requestId", null));
                costIntent.putExtra("option_id", optionId);
                startActivity(costIntent);
                // finish removes this screen, so back from CostActivity does not return here.
                finish();
            }

        }catch (Exception e){
            System.out.println("Exception:: "+e);
            Toast.makeText(PickupNowActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
        }
    }

}
