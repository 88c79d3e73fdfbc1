/*
 * Lets the user choose a towing pickup point, either the device's current position or a place
 * picked from Google Places autocomplete, and saves it through PrefsStore before opening
 * TowingOptionActivity. For the current position, checkGpsAndLocate polls a LocationTracker and
 * hands the coordinates to GeocodeThreadStarter. That starts a worker thread running
 * reverseGeocode, which posts the resulting text to CurrentAddressHandler on the main thread. For
 * a typed place, the item click listener records the prediction's description, and the Next button
 * forward-geocodes it through GeocodingLocation into OtherPickupHandler, which parses the
 * coordinates. Several values are static and so are shared by every instance of this screen: the
 * current coordinates, the resolved address and the location button.
 */
package in.galraro.galraro.customer_activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import galraro.towingapp.R;
import in.galraro.galraro.adapter.PlacesAutoCompleteAdapter;
import in.galraro.galraro.storage.PrefsStore;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class PickupActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Autocomplete bias passed to PlacesAutoCompleteAdapter, built in the static block with
     * (18.5204, 73.8567) as the southwest corner and (21.1458, 79.0882) as the northeast corner.
     */
    private static final LatLngBounds maharashtraBounds;

    ImageView clearButton;
    Button nextButton;
    /**
     * Static, so each onCreate reassigns it to the newest instance's button; the Hindi and Marathi
     * label setters and onClick's identity check read it.
     */
    private static Button myLocationButton;
    private AutoCompleteTextView addressInput;
    private TextView titleView;

    private GoogleApiClient googleApiClient;
    private PlacesAutoCompleteAdapter placesAdapter;
    /**
     * The last forward-geocode result split at commas; only elements 0 and 1 are read.
     */
    private static String[] addressParts;
    /**
     * Only the autocomplete item listener sets this, so text typed without picking a suggestion
     * leaves it empty; an empty value makes Next show a prompt instead of continuing.
     */
    String pickupLocation = "";
    String secondaryText = "";
    /**
     * Coordinates parsed by OtherPickupHandler and written to PrefsStore as strings.
     */
    private double otherPickupLat;
    private double otherPickupLong;
    /**
     * Kept as text because "no fix" is detected by comparing against the string "0.0", which is
     * what Double.toString gives for 0.0.
     */
    private static String currentLatitude;
    private static String currentLongitude;
    /**
     * Written by CurrentAddressHandler and saved as the address of the current-position pickup.
     */
    private static String locationAddress;
    /**
     * Written from the worker thread inside reverseGeocode.
     */
    private static String geocodedAddress;
    /**
     * Counts reads that came back as 0.0; checkGpsAndLocate compares it against 3.
     */
    private int retryCount = 0;

    static {
        // Starting at the no-fix sentinel means nothing counts as a location until the tracker
        // reports a real one.
        currentLatitude = "0.0";
        currentLongitude = "0.0";
        maharashtraBounds = new LatLngBounds(new LatLng(18.5204, 73.8567), new LatLng(21.1458, 79.0882));

    }

    /**
     * Gates every button in onClick.
     */
    NetworkChecker networkChecker = new NetworkChecker();


    /**
     * The views must be looked up before applyLanguage, since the label setters write into them,
     * and the location lookup starts last so its handler finds the UI ready.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pickup_screen);
        this.titleView = (TextView) findViewById(R.id.tvPickk);
        PickupActivity.myLocationButton = (Button) findViewById(R.id.btnSelectMyLocn);
        PickupActivity.myLocationButton.setOnClickListener(this);
        setupUI(findViewById(R.id.relPickitup));
        // enableAutoManage ties the client's connection to this activity's lifecycle; the adapter
        // only receives the client once onConnected runs.
        this.googleApiClient = new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API).enableAutoManage(this, 0, this).addConnectionCallbacks(this).build();
        this.addressInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextVieww);
        this.nextButton = (Button) findViewById(R.id.btnOkayz);
        this.nextButton.setOnClickListener(this);
        // A threshold of 1 asks for suggestions after the first typed character.
        this.addressInput.setThreshold(1);
        this.clearButton = (ImageView) findViewById(R.id.ivClearTextt);
        this.clearButton.setOnClickListener(this);
        this.applyLanguage();

        this.addressInput.setOnItemClickListener(this.itemClickListener);
        this.placesAdapter = new PlacesAutoCompleteAdapter(this, android.R.layout.simple_list_item_1, PickupActivity.maharashtraBounds, null);
        this.addressInput.setAdapter(this.placesAdapter);


        // Begins the current-location path at once, so a saved pickup may exist before the user
        // presses any button.
        checkGpsAndLocate();
    }

    // Retries up to three times, two seconds apart, while the tracker still reports 0.0 before giving up
    private void checkGpsAndLocate() {
        // A fresh tracker on every call, including each delayed retry.
        LocationTracker locationTracker = new LocationTracker(this);
        if (locationTracker.canGetLocation()) {
            PickupActivity.currentLatitude = Double.toString(locationTracker.getLatitude());
            PickupActivity.currentLongitude = Double.toString(locationTracker.getLongitude());
            locationTracker.stopUsingGPS();
            System.out.println("latlong by gpstracker in new pickup screen:: " + PickupActivity.currentLatitude + "\t" + PickupActivity.currentLongitude);
            // A fix is used on any read, the fourth (retryCount == 3) included; only a fourth
            // read without one leaves for NoLocationActivity.
            if (this.retryCount < 3 || !PickupActivity.currentLatitude.equals("0.0") && !PickupActivity.currentLongitude.equals("0.0")) {
                // Both coordinates must differ from "0.0"; a reading with only one of them exactly
                // 0.0 is treated as no fix.
                if (!PickupActivity.currentLatitude.equals("0.0") && !PickupActivity.currentLongitude.equals("0.0")) {
                    // The handler is created here on the main thread, so reverseGeocode's message
                    // is handled on the main looper even though the geocoding runs on a worker
                    // thread.
                    new PickupActivity.GeocodeThreadStarter().reverseGeocodeAsync(locationTracker.getLatitude(), locationTracker.getLongitude(), this.getApplicationContext(), new PickupActivity.CurrentAddressHandler());
                } else {
                    ++this.retryCount;
                    // Each retry, two seconds later and only while this screen is open, builds a
                    // new LocationTracker and re-reads the coordinates.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!PickupActivity.this.isFinishing()) {
                                PickupActivity.this.checkGpsAndLocate();
                            }
                        }
                    }, 2000);
                }
            } else {
                System.out.println("Inside elseee part when count>3");
                // Finishing after starting NoLocationActivity keeps Back from returning to this
                // screen.
                this.startActivity(new Intent(this, NoLocationActivity.class));
                this.finish();
            }
        } else {
            // With location unavailable, the tracker is released and no retry is scheduled; only
            // the dialog is shown.
            locationTracker.stopUsingGPS();
            this.showGpsDisabledDialog();
        }
    }

    /**
     * Neither button calls checkGpsAndLocate again. Settings opens the system location settings
     * with request code 1, and Cancel only dismisses the dialog.
     */
    private void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("GPS is settings");
        builder.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                PickupActivity.this.startActivityForResult(intent, 1);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Only the given view gets the listener, not its children, and nothing is attached when the
     * view is an EditText; returning false lets the touch continue to normal handling.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    PickupActivity.this.hideKeyboard();
                    return false;
                }
            });
        }
    }

    /**
     * The keyboard is hidden only while an EditText holds focus, using addressInput's window
     * token.
     */
    private void hideKeyboard() {
        if (this.getCurrentFocus() != null && this.getCurrentFocus() instanceof EditText) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.addressInput.getWindowToken(), 0);
        }
    }

    /**
     * Stores the chosen code in AddVehicleActivity.language, which onClick later reads for its
     * toasts; codes other than "en", "hi" and "mr" leave the layout's own labels.
     */
    private void applyLanguage() {
        AddVehicleActivity.language = PrefsStore.getChosenLanguage(this);
        System.out.println("Value of selected_lang from sharedprreferences::" + AddVehicleActivity.language);
        if (AddVehicleActivity.language.equals("en")) {
            this.setEnglishLabels();
        } else if (AddVehicleActivity.language.equals("hi")) {
            this.setHindiLabels();
        } else if (AddVehicleActivity.language.equals("mr")) {
            this.setMarathiLabels();
        }
    }

    /**
     * Unlike the Hindi and Marathi setters, this one leaves myLocationButton with the text from
     * the layout.
     */
    private void setEnglishLabels() {
        this.addressInput.setHint("Enter Pickup Location");
        this.nextButton.setText("Next");
        this.titleView.setText("Pickup Location");
    }

    private void setHindiLabels() {
        this.addressInput.setHint("\u092a\u093f\u0915\u0905\u092a \u0938\u094d\u0925\u093e\u0928 \u0926\u0930\u094d\u091c \u0915\u0930\u0947");
        this.nextButton.setText("\u0906\u0917\u0947 \u092c\u0922\u093c\u0947\u0902");
        this.titleView.setText("\u092a\u093f\u0915\u0905\u092a \u0938\u094d\u0925\u093e\u0928");
        PickupActivity.myLocationButton.setText("\u092e\u0947\u0930\u0947 \u0935\u0930\u094d\u0924\u092e\u093e\u0928 \u0938\u094d\u0925\u093e\u0928 \u0915\u0947 \u0938\u093e\u0925 \u0906\u0917\u0947 \u092c\u0922\u093c\u0947\u0902");
    }

    private void setMarathiLabels() {
        this.addressInput.setHint("\u092a\u093f\u0915\u0905\u092a \u0938\u094d\u0925\u093e\u0928 \u092a\u094d\u0930\u0935\u093f\u0937\u094d\u091f \u0915\u0930\u093e");
        this.nextButton.setText("\u092a\u0941\u0922\u0947 \u091c\u093e");
        this.titleView.setText("\u092a\u093f\u0915\u0905\u092a \u0938\u094d\u0925\u093e\u0928");
        PickupActivity.myLocationButton.setText("\u092e\u093e\u091d\u0947 \u0935\u0930\u094d\u0924\u092e\u093e\u0928 \u0938\u094d\u0925\u093e\u0928 \u0938\u0939 \u092a\u0941\u0922\u0947 \u091a\u0932\u093e");
    }

    /**
     * Without a network, none of the three buttons act and the toast is always in English,
     * whatever language is chosen.
     */
    public void onClick(View view) {
        if (this.networkChecker.isNetworkAvailable(this)) {
            if (view == this.nextButton) {
                System.out.println("In on btnOk clck....");
                // If the language code is not one of the three handled, an empty selection does
                // nothing visible.
                if (this.pickupLocation.equals("")) {
                    System.out.println("Inside if of lang on btnOk clck....");
                    if (AddVehicleActivity.language.equals("en")) {
                        Toast.makeText(this, "Please enter pickup location", Toast.LENGTH_SHORT).show();
                    } else if (AddVehicleActivity.language.equals("hi")) {
                        Toast.makeText(this, "\u092a\u093f\u0915\u0905\u092a \u0938\u094d\u0925\u093e\u0928 \u0926\u0930\u094d\u091c \u0915\u0930\u0947\u0902", Toast.LENGTH_SHORT).show();
                    } else if (AddVehicleActivity.language.equals("mr")) {
                        Toast.makeText(this, "\u092a\u093f\u0915-\u0905\u092a \u0938\u094d\u0925\u093e\u0928 \u092a\u094d\u0930\u0935\u093f\u0937\u094d\u091f \u0915\u0930\u093e", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // OtherPickupHandler saves the parsed coordinates and address words to
                    // PrefsStore when its message is handled; TowingOptionActivity is started in
                    // this same call.
                    GeocodingLocation.getLocationFromAddress(this.pickupLocation, this.getApplicationContext(), new OtherPickupHandler());
                    System.out.println("Inside of else on btnOk clck....");
                    Intent intent = new Intent(this, TowingOptionActivity.class);
                    // Both paths to TowingOptionActivity pass the same "0" flag.
                    intent.putExtra("waiting_flag", "0");
                    this.startActivity(intent);
                }
            }
            // Clearing pickupLocation as well as the text makes Next show the prompt again until
            // another suggestion is picked.
            if (view == this.clearButton) {

                this.addressInput.setText("");
                this.pickupLocation = "";
            }
            // No geocoding here; the stored pickup is whatever CurrentAddressHandler last wrote to
            // PrefsStore.
            if (view == PickupActivity.myLocationButton) {
                Intent intent = new Intent(this, TowingOptionActivity.class);
                intent.putExtra("waiting_flag", "0");
                this.startActivity(intent);
            }
        } else {
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After the default back handling, ExistingVehicleActivity is started explicitly and this
     * screen is finished.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, ExistingVehicleActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onConnected(final Bundle bundle) {
        // The adapter only holds the client while it is connected; onConnectionSuspended sets it
        // back to null.
        this.placesAdapter.setGoogleApiClient(this.googleApiClient);
        Log.i("PickupActivity", "Google Places API connected.");
    }

    @Override
    public void onConnectionSuspended(final int cause) {
        this.placesAdapter.setGoogleApiClient(null);
        Log.e("PickupActivity", "Google Places API connection suspended.");
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        Log.e("PickupActivity", "Google Places API connection failed with error code: " + connectionResult.getErrorCode());
        // The error code is shown to the user as well as logged.
        Toast.makeText(this, "Google Places API connection failed with error code:" + connectionResult.getErrorCode(), Toast.LENGTH_LONG).show();
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            // The description is what becomes the pickup text that Next later forward-geocodes.
            final PlacesAutoCompleteAdapter.PlacePrediction placePrediction = PickupActivity.this.placesAdapter.getItem(position);
            final String placeId = String.valueOf(placePrediction.placeId);
            Log.i("PickupActivity", "Selected: " + placePrediction.description);
            PickupActivity.this.pickupLocation = (String) placePrediction.description;
            System.out.println("Selected other pickup location in new screen:: " + PickupActivity.this.pickupLocation);
            // pickupLocation is already set before this asynchronous details query returns.
            Places.GeoDataApi.getPlaceById(PickupActivity.this.googleApiClient, placeId).setResultCallback(PickupActivity.this.placeDetailsCallback);
            Log.i("PickupActivity", "Fetching details for ID: " + placePrediction.placeId);
            PickupActivity.this.hideKeyboard();
        }
    };
    private ResultCallback<PlaceBuffer> placeDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(final PlaceBuffer places) {
            // The buffer is released whether the query succeeded or not.
            if (places.getStatus().isSuccess()) {
                places.get(0);
            } else {
                Log.e("PickupActivity", "Place query did not complete. Error: " + places.getStatus().toString());
            }
            places.release();
        }
    };
    String pendingAddress = "";
    String lastAddress = "";


    // Resolves the coordinates to a readable address and always posts the outcome to the handler
    public void reverseGeocode(final double latitude, final double longitude, final Context context, final Handler handler) {
        // Runs on the worker thread started by GeocodeThreadStarter, because
        // Geocoder.getFromLocation blocks.
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String addressText = null;
        try {
            final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                final Address address = addresses.get(0);
                final StringBuilder sb = new StringBuilder();
                // Each address line is followed by a newline, then locality, postal code and
                // country; one line "A" with locality "L", postal code "P" and country "C" gives
                // "A\nL\nP\nC". A null part is appended as the text "null".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i) {
                    sb.append(address.getAddressLine(i)).append("\n");
                }
                System.out.println("Ravi address.getAddressLine(i) :: " + address.getAddressLine(0));
                System.out.println("Ravi Address++ " + addresses.get(0));
                System.out.println("Ravi getLocality++ " + address.getLocality());
                System.out.println("Ravi getPostalCode " + address.getPostalCode());
                System.out.println("Ravi Address++ " + addresses.get(0));
                sb.append(address.getLocality()).append("\n");
                sb.append(address.getPostalCode()).append("\n");
                addressText = sb.append(address.getCountryName()).toString();
                PickupActivity.geocodedAddress = addressText;
                System.out.println("Address of new pickup screen in for loop:: " + PickupActivity.geocodedAddress);
            }
        } catch (IOException ex) {
            Log.e("Msg  ", "Unable connect to Geocoder", ex);
        } finally {
            // The finally block means the handler gets a message whether or not the lookup worked.
            final Message message = Message.obtain();
            message.setTarget(handler);
            if (addressText != null) {
                message.what = 1;
                final Bundle data = new Bundle();
                data.putString("address", addressText);
                data.putString("addressinwords", null);
                System.out.println("Address in finally loop new pickup:: " + addressText);
                message.setData(data);
            } else {
                // Both branches use code 1, so CurrentAddressHandler always takes its address
                // branch for messages from here; for 0.5, 1.5 the saved address becomes "Latitude:
                // 0.5 Longitude: 1.5\n Unable to get address for this lat-long.".
                message.what = 1;
                final Bundle data = new Bundle();
                final String value = "Latitude: " + latitude + " Longitude: " + longitude + "\n Unable to get address for this lat-long.";
                data.putString("address", value);
                System.out.println("Address in finally else loop: in new pickup: " + value);
                message.setData(data);
            }
            message.sendToTarget();
        }
    }

    /**
     * Message code 1 carries "address". Any other code leaves address null but still reads
     * locationAddress.
     */
    private class CurrentAddressHandler extends Handler {
        /**
         * Runs on the main thread and saves the static current coordinates together with the
         * received text as the selected pickup.
         */
        public void handleMessage(final Message message) {
            String address = null;
            switch (message.what) {
                default: {
                    address = null;
                    break;
                }
                case 1: {
                    final Bundle data = message.getData();
                    PickupActivity.locationAddress = data.getString("address");
                    address = PickupActivity.locationAddress;
                    break;
                }
            }
            System.out.println("My own address:: " + PickupActivity.locationAddress);
            // This length check and its loop only print to standard output.
            if (PickupActivity.locationAddress.length() > 20) {
                System.out.println("Inside of iff addres");
                for (int n = 0; n < 25; ++n) {
                    System.out.println("Inside of for addres");
                }
            }
            // The coordinates saved here are the strings checkGpsAndLocate read, not values
            // carried in the message.
            PrefsStore.setSelectedPickup(PickupActivity.this.getApplicationContext(), PickupActivity.currentLatitude, PickupActivity.currentLongitude, PickupActivity.locationAddress);
            System.out.println("My locationAddress default current location in new pickup screen:: " + address);
        }
    }

    /**
     * Parses the coordinates out of GeocodingLocation's message and saves them with the address
     * words read from the "address_in_chars" key.
     */
    private class OtherPickupHandler extends Handler {
        public void handleMessage(final Message message) {
            String address = "";
            // Messages with any code other than 1 save nothing.
            switch (message.what) {
                default: {
                    address = "";
                    break;
                }
                case 1: {
                    try {
                        final Bundle data = message.getData();
                        final String addressInWords = data.getString("address_in_chars");
                        address = data.getString("address");
                        System.out.println(" LOcation Address " + address);
                        // The address arrives as "lat/lng: (latitude,longitude)"
                        PickupActivity.addressParts = address.split(",");
                        // For "lat/lng: (18.5,73.8)" the split gives "lat/lng: (18.5" and "73.8)",
                        // and stripping leaves "18.5" and "73.8".
                        final String latitudeText = PickupActivity.addressParts[0].replace("lat/lng: (", "");
                        final String longitudeText = PickupActivity.addressParts[1].replace(")", "");
                        PickupActivity.this.otherPickupLat = Double.parseDouble(latitudeText);
                        PickupActivity.this.otherPickupLong = Double.parseDouble(longitudeText);
                        System.out.println("value for otherPickupLat:: " + PickupActivity.this.otherPickupLat + "\nvalue for otherPickupLong::  " + PickupActivity.this.otherPickupLong);
                        PrefsStore.setSelectedPickup(PickupActivity.this.getApplicationContext(), String.valueOf(PickupActivity.this.otherPickupLat), String.valueOf(PickupActivity.this.otherPickupLong), addressInWords);
                        break;
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        Toast.makeText(PickupActivity.this, "Somethings is wrong try again", Toast.LENGTH_SHORT).show();
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
            System.out.println("value of address in handler:: " + address);
        }
    }

    /**
     * Each call starts a new plain thread with no cancellation; it runs to the end even if the
     * activity finishes, and the handler argument decides where the result is delivered.
     */
    private class GeocodeThreadStarter {
        public void reverseGeocodeAsync(final double latitude, final double longitude, final Context context, final Handler handler) {
            new Thread() {
                @Override
                public void run() {
                    PickupActivity.this.reverseGeocode(latitude, longitude, context, handler);
                }
            }.start();
        }
    }
}
