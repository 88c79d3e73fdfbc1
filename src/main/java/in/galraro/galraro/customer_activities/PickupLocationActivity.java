/*
 * Lets the user pick a pickup place by typing into an autocomplete box fed by the Google Places
 * API, then returns the chosen text to the screen that launched it. onCreate builds an
 * auto-managed GoogleApiClient, and the suggestion adapter only receives that client once
 * onConnected runs; a suspension takes it away again. Picking a suggestion stores its description
 * in selectedCity and starts a place-details lookup whose buffer is only released. The Next button
 * returns selectedCity as the "selected_city" extra with RESULT_OK, or shows a localized toast
 * while it is empty. The clear icon empties both the box and selectedCity.
 */
package in.galraro.galraro.customer_activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import in.galraro.galraro.adapter.PlacesAutoCompleteAdapter;

public class PickupLocationActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    /**
     * Static, so the preferences handle set by loadLanguage is shared by every instance of this
     * class.
     */
    public static SharedPreferences sharedPrefs;
    Button nextButton;
    ImageView clearButton;
    private AutoCompleteTextView locationInput;
    private TextView titleText;
    private  GoogleApiClient apiClient;
    /**
     * Rectangle handed to the suggestion adapter; LatLngBounds takes the southwest corner first
     * and the northeast corner second, and here both the latitude and the longitude of the first
     * point are lower than those of the second.
     */
    private static final LatLngBounds searchBounds = new LatLngBounds(new LatLng(18.5204, 73.8567), new LatLng(21.1458, 79.0882));
    private PlacesAutoCompleteAdapter placesAdapter;
    /**
     * The text that Next returns; empty means nothing is chosen yet, and Next then shows a prompt
     * instead of finishing. It can be pre-filled from the incoming pickup name, so Next works
     * without picking a new suggestion.
     */
    String selectedCity = "";
    String placeName  = "";

    private void hideKeyboard() {
        // Only hide the keyboard when a text field has focus.
        View view = this.getCurrentFocus();
        // Nothing is hidden unless a text field holds focus; the window token is taken from
        // locationInput, not from the focused view.
        if (view != null && view instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(locationInput.getWindowToken(), 0);
        }
    }

    /**
     * Only the passed view gets the listener; its children are not walked, so a touch that a child
     * consumes never reaches it.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    // Returning false leaves the event unconsumed, so the view's normal touch
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_location);

        titleText = (TextView) findViewById(R.id.tvPickk);
        setupUI(findViewById(R.id.relPickitup));
        // Retrieving the values from intent
        Intent mainIntent = getIntent();
        String pickupLongLat = mainIntent.getStringExtra("pickup_locn");
        // "item_list_id" decides below whether the box starts filled with the incoming name or
        // empty with a hint; "pickup_locn" above is only logged.
        String usingWhichApi = mainIntent.getStringExtra("item_list_id");
        String pickup_name = mainIntent.getStringExtra("selected_pickup_name");

        System.out.println("Value for location pickup:: " + pickupLongLat +"nd pickup name:: "+pickup_name);

        if(pickup_name != null && !pickup_name.equals("")){
            selectedCity = pickup_name;
        }

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and sends failures to onConnectionFailed; GEO_DATA_API is what getPlaceById in the item
        // listener uses.
        apiClient = new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API).enableAutoManage(this, 0, this).addConnectionCallbacks(this).build();

        locationInput = (AutoCompleteTextView)findViewById(R.id.autoCompleteTextView);
        nextButton = (Button)findViewById(R.id.btnOkay);
        // A threshold of 1 lets suggestions appear after the first typed character.
        locationInput.setThreshold(1);

        clearButton = (ImageView)findViewById(R.id.ivClearText);
        clearButton.setOnClickListener(this);

        // Must run after locationInput, nextButton and titleText are found, because each label
        // setter writes to all three.
        loadLanguage();

        locationInput.setOnItemClickListener(itemClickListener);
        // The adapter is built here without a client; it gets one later in onConnected.
        placesAdapter = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1, searchBounds, null);
        locationInput.setAdapter(placesAdapter);

        nextButton.setOnClickListener(this);

        // Runs after loadLanguage, so in the else branch this English hint replaces the localized
        // hint just set; with "1" the box is filled with the incoming name instead.
        if(usingWhichApi.equals("1")){
            locationInput.setText(pickup_name);
        }else{
            locationInput.setHint("Enter Service Station Location");
        }

    }

    private void loadLanguage() {

        sharedPrefs = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        // Stored in the static field on AddVehicleActivity, which onClick reads again to choose
        // the toast language; a code other than en, hi or mr leaves the layout's own labels in
        // place.
        AddVehicleActivity.language = sharedPrefs.getString("chosen_language", null);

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

        locationInput.setHint("Enter Pickup Location");
        nextButton.setText("Next");
        titleText.setText("Pickup Location");
    }

    private void setHindiLabels() {

        locationInput.setHint("पिकअप स्थान दर्ज करे");
        nextButton.setText("\u0906\u0917\u0947 \u092c\u0922\u093c\u0947\u0902");
        titleText.setText("पिकअप स्थान");
    }

    private void setMarathiLabels() {
        locationInput.setHint("पिकअप स्थान प्रविष्ट करा");
        nextButton.setText("पुढे जा");
        titleText.setText("पिकअप स्थान");
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes the adapter's current suggestion list, so the item read here is the
            // row that was tapped.
            final PlacesAutoCompleteAdapter.PlacePrediction item = placesAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);

            Log.i("MainActivity", "Selected: " + item.description);

            // Set before the details request, so Next can return this description whether or not
            // the lookup succeeds or has finished.
            selectedCity =(String) item.description;

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(apiClient, placeId);
            // The result arrives later through placeResultCallback; nothing here waits for it.
            placeResult.setResultCallback(placeResultCallback);
            Log.i("MainActivity", "Fetching details for ID: " + item.placeId);

            // Hide the keyboard.
            hideKeyboard();

        }
    };

    private ResultCallback<PlaceBuffer> placeResultCallback = new ResultCallback<PlaceBuffer>() {

        @Override
        public void onResult(PlaceBuffer places) {
            // A failed status is logged and the method returns early; neither path changes any
            // field, so selectedCity keeps the description set at click time.
            if (!places.getStatus().isSuccess()) {
                Log.e("MainActivity", "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            places.get(0);
            // The buffer must be released after use, on both paths, to free the data it holds.
            places.release();

        }
    };

    @Override
    public void onConnected(Bundle bundle) {

        // From here on the adapter holds a live client.
        placesAdapter.setGoogleApiClient(apiClient);
        Log.i("MainActivity", "Google Places API connected.");

    }

    @Override
    public void onConnectionSuspended(int i) {

        // Takes the client back from the adapter while the connection is down; onConnected hands
        // it over again on reconnect.
        placesAdapter.setGoogleApiClient(null);
        Log.e("MainActivity", "Google Places API connection suspended.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.e("MainActivity", "Google Places API connection failed with error code: " + connectionResult.getErrorCode());
        // The user sees the numeric error code as well as the log.
        Toast.makeText(this,
                "Google Places API connection failed with error code:" +
                        connectionResult.getErrorCode(),
                Toast.LENGTH_LONG).show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {


        if(v == nextButton){
            // The check uses selectedCity, not the box's text, so text typed without picking a
            // suggestion does not change it. No toast appears if the stored language is not en, hi
            // or mr.
            if(selectedCity.equals("")){

                if (AddVehicleActivity.language.equals("en")) {
                    Toast.makeText(this, "Please enter pickup location",Toast.LENGTH_SHORT).show();
                } else if (AddVehicleActivity.language.equals("hi")) {
                    // hindi
                    Toast.makeText(this, "पिकअप स्थान दर्ज करें",Toast.LENGTH_SHORT).show();

                } else if (AddVehicleActivity.language.equals("mr")) {
                    // marathi
                    Toast.makeText(this, "पिक-अप स्थान प्रविष्ट करा",Toast.LENGTH_SHORT).show();
                }
            }else{
                    // The launching intent is reused as the result data, so its incoming extras go
                    // back along with "selected_city".
                    Intent i = getIntent();
                    i.putExtra("selected_city",selectedCity);
                    System.out.println("Selected city in markermainactivity ::: "+ selectedCity);
                    setResult(RESULT_OK,i);
                    finish();
                }
        }

        if(v == clearButton){
            // Both are reset together so Next cannot return a value the box no longer shows.
            locationInput.setText("");
            selectedCity = "";
        }
    }
}
