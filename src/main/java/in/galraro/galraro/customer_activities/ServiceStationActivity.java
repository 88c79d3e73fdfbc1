/*
 * Lets the user choose a drop service station in one of two ways and returns it to the launching
 * screen as an activity result. The first field suggests listed stations from AutoCompleteAdapter,
 * and a pick fills the name, id and coordinate fields at once. The second field suggests Places
 * predictions through PlacesAutoCompleteAdapter; a pick stores the description and place id, then
 * starts a geocode whose GeocodeHandler fills the coordinates later. The GoogleApiClient's
 * connection callbacks give the Places adapter the client only while it is connected. Next reads
 * these shared fields and, once exactly one choice is complete, puts them on the launching intent
 * and finishes.
 */
package in.galraro.galraro.customer_activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import galraro.towingapp.R;
import in.galraro.galraro.adapter.AutoCompleteAdapter;
import in.galraro.galraro.adapter.PlacesAutoCompleteAdapter;
import in.galraro.galraro.model.TripDetails;
import in.galraro.galraro.storage.PrefsStore;

public class ServiceStationActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    AutoCompleteTextView serviceStationInput, otherServiceInput;
    Button nextButton;
    /**
     * selectedCity holds the name picked in the listed-station field and is the field onClick
     * tests for that choice; selectedStationName is written only by stationClickListener.
     */
    String selectedCity, selectedStationName;
    /**
     * stationId, stationLat and stationLong stay as the strings the listed station supplied and
     * are passed on unchanged; otherPlaceId is the Places id of the second field's pick.
     */
    String stationId, stationLat, stationLong,otherPlaceId;

    public static String TAG = ServiceStationActivity.class.getName();

    /**
     * Every press of Next is checked against this first, before any field is read.
     */
    NetworkChecker networkChecker = new NetworkChecker();
    public  ServiceStationActivity self = null;

    private Handler handler = new Handler();

    ArrayList<TripDetails> stationItems = new ArrayList<TripDetails>();
    String selectedOtherStation;
    String latLngText,addressInChars;
    String[] latLngParts,nameParts;
    /**
     * A value of 0.0 in both means the Places pick has not been geocoded yet, and onClick treats
     * that as no pick.
     */
    private double otherStationLat, otherStationLong;
    /**
     * Built by GeocodeHandler from the first two comma-separated parts of the Places description.
     */
    String joinedStationName;
    /**
     * enableAutoManage in onCreate connects and disconnects this client along with the activity's
     * lifecycle.
     */
    GoogleApiClient googleApiClient;
    TextView titleText, headerText,orText;

    /**
     * These bounds only span the box between the two given corners; the adapter takes them when
     * it is built.
     */
    private static final LatLngBounds SEARCH_BOUNDS = new LatLngBounds(
            new LatLng(18.5204, 73.8567), new LatLng(21.1458, 79.0882));
    /**
     * Built with a null client, so it has one only between onConnected and onConnectionSuspended.
     */
    private PlacesAutoCompleteAdapter placesAdapter;
    /**
     * Handles a pick in the second (Places) field: it stores the pick, resets the coordinates,
     * starts geocoding and requests the place details.
     */
    private AdapterView.OnItemClickListener otherStationClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Get data associated with the specified position
            // in the list (AdapterView)
            final PlacesAutoCompleteAdapter.PlacePrediction item = placesAdapter.getItem(position);
            otherPlaceId = String.valueOf(item.placeId);
            // GeocodeHandler may later replace this with a shorter name built from its first two
            // parts.
            selectedOtherStation=(String) item.description;
            System.out.println("value selected in other station location: "+selectedOtherStation);

            // Geocoding runs apart from this click, so the coordinates are 0.0, and Next asks for
            // a station, until GeocodeHandler receives this place's position.
            otherStationLat = otherStationLong = 0;
            // The handler is created here on the main thread, so its messages run there too, and
            // onClick sees its writes to the shared fields without any locking.
            GeocodingLocation.getLocationFromAddress(selectedOtherStation, getApplicationContext(), new GeocodeHandler());

            // This lookup only reaches placeDetailsListener, which keeps nothing, so the
            // coordinates that are returned come from geocoding alone.
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(googleApiClient, otherPlaceId);
            placeResult.setResultCallback(placeDetailsListener);
            hideKeyboard();
        }
    };

    /**
     * Looks up the picked place the same way as the Places listener, but stores the description in
     * selectedStationName.
     */
    private AdapterView.OnItemClickListener stationClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Get data associated with the specified position
            // in the list (AdapterView)
            final PlacesAutoCompleteAdapter.PlacePrediction item = placesAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            selectedStationName=(String) item.description;
             PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(googleApiClient, placeId);
            placeResult.setResultCallback(placeDetailsListener);
            hideKeyboard();
        }
    };

    /**
     * Reads the first place only when the lookup succeeded and keeps nothing from it; its real job
     * is to release each buffer.
     */
    private ResultCallback<PlaceBuffer>
            placeDetailsListener = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {

            if (places.getStatus().isSuccess()) {
                places.get(0);
            }
            // A PlaceBuffer holds its data until it is released, so it is released whether or not
            // the status was a success.
            places.release();
        }
    };

    private ResultCallback<PlaceBuffer>
            otherPlaceDetailsListener = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {

            if (places.getStatus().isSuccess()) {
                places.get(0);
            }
            places.release();
        }
    };
    /**
     * Acts only when the focused view is a text field, so a touch elsewhere with nothing focused
     * does nothing.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any view in this window gives the same window token, so the second field's token
            // also closes the keyboard opened for the first field.
            mgr.hideSoftInputFromWindow(otherServiceInput.getWindowToken(), 0);
        }
    }

    /**
     * Stores the chosen language in the static AddVehicleActivity.language, which onClick reads
     * again to pick the language of its prompt.
     */
    private void applyLanguage() {
        AddVehicleActivity.language = PrefsStore.getChosenLanguage(this);

        System.out.println("Value of selected_lang from sharedprreferences::" + AddVehicleActivity.language);

        // Any code other than en, hi and mr keeps the layout's own labels, and onClick then shows
        // no prompt when nothing is chosen.
        if (AddVehicleActivity.language.equals("en"))
            applyEnglishLabels();
        else if (AddVehicleActivity.language.equals("hi"))
            applyHindiLabels();
        else if (AddVehicleActivity.language.equals("mr"))
            applyMarathiLabels();
    }

    /**
     * The three label methods set the same six views, so a label added to the layout needs a line
     * in each of them.
     */
    private void applyEnglishLabels() {
        serviceStationInput.setHint("Enter Service Station");
        otherServiceInput.setHint("Enter Your Drop Location");
        nextButton.setText("Next");
        orText.setText("- OR -");
        titleText.setText("Service Station Location");
        headerText.setText("Enter Service Station");

    }

    private void applyHindiLabels() {
        serviceStationInput.setHint("सर्विस स्टेशन दर्ज करे");
        otherServiceInput.setHint("अन्य सर्विस स्टेशन");
        nextButton.setText("\u0906\u0917\u0947 \u092c\u0922\u093c\u0947\u0902");
        orText.setText("- या -");
        headerText.setText("सर्विस स्टेशन दर्ज करे");
        titleText.setText("सर्विस स्टेशन स्थान");
    }

    private void applyMarathiLabels() {
        titleText.setText("सर्व्हिस स्टेशन स्थान");
        serviceStationInput.setHint("सर्व्हिस स्टेशन एंटर करा");
        otherServiceInput.setHint("इतर सर्व्हिस स्टेशन");
        nextButton.setText("पुढे जा");
        orText.setText("- किंवा -");
        headerText.setText("सर्व्हिस स्टेशन एंटर करा");

    }
    @Override
    public void onConnectionSuspended(int i) {
        // Taking the client away stops the adapter from using a disconnected client; onConnected
        // gives it back.
        placesAdapter.setGoogleApiClient(null);
    }

    @Override
    public void onConnected(Bundle bundle) {
        placesAdapter.setGoogleApiClient(googleApiClient);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Called through enableAutoManage's failure listener; it only shows a toast, so the
        // adapter keeps the null client it was built with.
        Toast.makeText(this,
                "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Next is handled only while the network is available. Exactly one of selectedCity (listed
     * station) and selectedOtherStation (Places) must be set, a Places one with its geocoded
     * position. If neither is set, a prompt shows in the chosen language. If both are set, both
     * are cleared so the user picks again.
     */
    @Override
    public void onClick(View view) {

        if (networkChecker.isNetworkAvailable(this)) {

            if (view == nextButton) {
                System.out.println("in onclick Button Ok value selected in other station location: "+selectedOtherStation);
                // && binds tighter than ||, so when selectedCity is null a Places pick still
                // counts as missing while its coordinates are (0.0, 0.0), that is, before the
                // geocode arrives.
                if(selectedCity==null&&(selectedOtherStation==null||otherStationLat==0&&otherStationLong==0)){
                    if (AddVehicleActivity.language.equals("en"))
                        Toast.makeText(this, "Enter service station", Toast.LENGTH_SHORT).show();
                    else if (AddVehicleActivity.language.equals("hi"))
                        Toast.makeText(this, "सर्विस स्टेशन दर्ज करे", Toast.LENGTH_SHORT).show();
                    else if (AddVehicleActivity.language.equals("mr"))
                        Toast.makeText(this, "सर्व्हिस स्टेशन एंटर करा", Toast.LENGTH_SHORT).show();
                }else if (selectedOtherStation!=null && selectedCity!=null){
                    // The both-set test ignores the coordinates. Only the two names and the two
                    // fields' text are cleared; the ids and coordinates stay until a new pick
                    // overwrites them.
                    Toast.makeText(this, "Select only one service staion", Toast.LENGTH_SHORT).show();
                    selectedOtherStation=null;
                    selectedCity=null;
                    serviceStationInput.setText("");
                    otherServiceInput.setText("");
                }else{
                    // Reuses the launching intent, so its own extras go back along with these.
                    // Fields for the choice that was not made are still put, as null unless an
                    // earlier pick set them.
                    Intent i = getIntent();
                    i.putExtra("selected_city", selectedCity);
                    i.putExtra("selected_station_id", stationId);
                    i.putExtra("selected_station_lat", stationLat);
                    i.putExtra("selected_station_long", stationLong);
                    i.putExtra("other_placeId", otherPlaceId);
                    i.putExtra("selected_other_station", selectedOtherStation);
                    // The doubles are sent as text, so 18.52 becomes "18.52".
                    i.putExtra("other_stn_lat", String.valueOf(otherStationLat));
                    i.putExtra("other_stn_long", String.valueOf(otherStationLong));
                    System.out.println("google api listed lat long:: " + otherStationLat + " & " + otherStationLong + "\tName:: " + selectedOtherStation);

                    System.out.println("Button Ok value selected in other station location: "+selectedOtherStation);

                    System.out.println("Selected city ::: " + selectedCity);
                    // The result must be set before finish() so the caller's onActivityResult
                    // receives RESULT_OK with these extras.
                    setResult(Activity.RESULT_OK, i);
                    finish();

                }
            }
        } else {
            // Without a network nothing is checked or cleared, so the user's picks stay in place
            // for a later try.
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service__station__location);

        nextButton = (Button) findViewById(R.id.btnOkz);
        titleText = (TextView) findViewById(R.id.tvPickk);
        orText = (TextView) findViewById(R.id.orr);
        headerText = (TextView) findViewById(R.id.txtvvText);
        serviceStationInput = (AutoCompleteTextView) findViewById(R.id.autoServiceStn);
        // A threshold of 1 shows suggestions after the first typed character.
        serviceStationInput.setThreshold(1);
        self = this;

        otherServiceInput = (AutoCompleteTextView) findViewById(R.id.autoOtherService);
        otherServiceInput.setThreshold(1);
        // Passes the layout root so that touching outside the text fields hides the keyboard.
        setupUI(findViewById(R.id.activity_pickup__location));
        nextButton.setOnClickListener(this);
        serviceStationInput.setOnItemClickListener(stationClickListener);
        //////////// for other service station location////////////////////
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .enableAutoManage(this, 0 /* clientId */, this)
                .addConnectionCallbacks(this)
                .build();

        // SEARCH_BOUNDS is passed in here. The null client is replaced in onConnected.
        placesAdapter = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1, SEARCH_BOUNDS, null);

        otherServiceInput.setAdapter(placesAdapter);
        otherServiceInput.setOnItemClickListener(otherStationClickListener);
        ///////////////////////////////////////////////////////////////////
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line);
        serviceStationInput.setAdapter(adapter);
        // This listener replaces stationClickListener on the same field, because a later
        // setOnItemClickListener call replaces the earlier one.
        serviceStationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the event where you will get/set values of your autocomplete text view
                TripDetails serviceStation = (TripDetails) parent.getItemAtPosition(position);
                // The station's name, id and coordinates arrive through these TripDetails getters,
                // are kept as strings and are passed on unchanged by onClick.
                selectedCity = serviceStation.getVehicleNo2();
                 stationId = serviceStation.getDriverName();
                 stationLat = serviceStation.getEmail();
                 stationLong = serviceStation.getPickupTime();
                System.out.println("value for first service station latlong:: "+stationLat+" & "+stationLong+"\t & name of station: "+selectedCity+" ++++finally id: "+stationId);

                serviceStationInput.setText(selectedCity);
                hideKeyboard();


            }
        });
        // Runs last because the label methods use the views found above. onClick also needs the
        // language it stores.
        applyLanguage();

    }

    /**
     * Receives the geocoder result. GeocodingLocation sends what == 1 in both cases: on success
     * "address" holds text like "lat/lng: (18.52,73.85)" and "address_in_chars" the place; when
     * nothing was found, "address" is "null" and there is no "address_in_chars", which clears
     * latLngText and leaves the coordinates at 0.0. Any other code clears latLngText.
     */
    private class GeocodeHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    addressInChars = bundle.getString("address_in_chars");
                    latLngText = bundle.getString("address");
                    // Leaves before parsing, since in the not-found case "address" holds no
                    // coordinates to split.
                    if (addressInChars == null) {
                        latLngText = null;
                        break;
                    }
                    // For "lat/lng: (18.52,73.85)" the split gives "lat/lng: (18.52" and "73.85)",
                    // and removing the prefix and the ")" leaves 18.52 and 73.85.
                    latLngParts=latLngText.split(",");
                    String latitudeText = latLngParts[0].replace("lat/lng: (", "");
                    String longitudeText = latLngParts[1].replace(")", "");
                    otherStationLat =Double.parseDouble(latitudeText);
                    otherStationLong =Double.parseDouble(longitudeText);
                    System.out.println("value for otherstationlatitude:: "+otherStationLat+"\n" +
                            "value for otherstationlongitude::  "+otherStationLong);
                    // Keeps only the first two comma parts, joined with nothing between them. For
                    // example, "Shivajinagar, Pune, Maharashtra" becomes "Shivajinagar Pune",
                    // where the space comes from the second part. This shorter name is what
                    // onClick returns.
                    if(selectedOtherStation.contains(",")){
                        joinedStationName="";
                        for(int part=0;part<2;part++){
                            nameParts=selectedOtherStation.split(",");
                            joinedStationName=joinedStationName+nameParts[part];
                            System.out.println("Value for splitted service station from google api address:: "+joinedStationName);
                        }
                        selectedOtherStation=joinedStationName;
                    }
                    break;
                default:
                    latLngText = null;
            }
            System.out.println("value of address in handler:: "+latLngText);

        }
    }
    /**
     * Adds the listener only to the given view and not to its children, and does nothing for a
     * text field. Returning false lets each touch carry on to the view's normal handling.
     */
    public void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });
        }
    }

}
