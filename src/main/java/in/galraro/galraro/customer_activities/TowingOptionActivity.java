/*
 * Lets a customer choose a tow-truck type, asks a web service for the nearest truck of that type,
 * shows the package price popup and, once the price is accepted, passes truck and customer
 * coordinates to PickupNowActivity. onCreate loads the truck-type allowances and calls
 * initLocation, which either resumes a pending request (waiting_flag "1") or records the GPS
 * position (waiting_flag "0"). Tapping a type image stores the search in "MyPrefsFile" through
 * saveTruckSearch, then SearchTruckTask posts search_nearest_truck and its request_id feeds
 * startBookingSearch, which runs NearestTruckTask (get_nearest_truck) and
 * handleNearestTruckResponse. saveTruckSearch must run before startBookingSearch, because the
 * latter reads the send_* keys back. Static fields carry the shared state, and bookingStage and
 * costConfirmed decide what the back key and the confirm button do.
 */
package in.galraro.galraro.customer_activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import com.squareup.picasso.Picasso;

import in.galraro.galraro.CancelTripDialog;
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
 * Most screen state is held in static fields, so values such as costConfirmed, bookingStage and
 * the truck details outlive one instance of this activity and are seen by any later instance in
 * the same process.
 */
public class TowingOptionActivity extends AppCompatActivity implements OnClickListener{

    /**
     * myPrefs is opened on "MyPrefsFile" in onCreate and is read by startBookingSearch and the
     * package popup. prefsFile is reassigned by savePickupLocation ("PrefsFile") and by
     * saveTruckSearch ("MyPrefsFile"), so it refers to whichever file was written last.
     */
    public static SharedPreferences prefsFile,loginPrefs,tripPrefs,locationPrefs,myPrefs;
    /**
     * Start as "0.0" and are replaced only on the waiting_flag "0" path from the GPS tracker; on
     * other paths "0.0" or an earlier value goes to PickupNowActivity as my_lat and my_long.
     */
    private static String myLat="0.0",myLong="0.0";

    private static String pickLat,pickLong,pickupName,requestId;
    /**
     * truckTypeId and truckTypeName are set by onClick when a type image is tapped ("32" Flat Bed,
     * "29" Under Lift, "34" Zero Degree). They stay empty strings until the first tap, and
     * showTruckTypeDialog shows and sends them.
     */
    private static String typeId,truckLat,truckLong,isEngaged,truckTypeName="",truckTypeId="";

    private static String packageRate,packageKm,extraRatePerKm,estimatedArrivalTime;

    private static String truckId,truckNo,packageId;

    private static String geocodedAddress,addressInChars;

    private int pendingRequest;
    private int pendingCount=0;
    private double geocodedLat, geocodedLng;
    /**
     * Becomes true only through the package popup's confirm button and is set back to false by
     * every cancel path; confirmButton opens showTruckTypeDialog only while it is true.
     */
    private static Boolean costConfirmed=false;

    private static Button costConfirmButton,confirmButton;
    private static ImageView zeroDegreeImage,underLiftImage,flatBedImage,closeBodyImage,cancelImage,logoImage;
    public static ProgressDialog progressDialog;
    private static String truckType1,truckType2,truckType3;

    private static String tripId,waitingFlag;

    final ArrayList<TripDetails> truckList = new ArrayList<TripDetails>();
    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the main thread's looper; scheduleTimeout is its only user.
     */
    Handler timeoutHandler = new Handler();
    /**
     * "1" means no type search is active, which is the start state and the state after a
     * close-body tap. "2" is set when a search starts or when a nearest truck is found.
     * onBackPressed branches on it.
     */
    private static String bookingStage="1";

    private static String selectedCity,selectedCityFull,myAddress;


    //network checker for checking internet connectivity
    NetworkChecker networkChecker = new NetworkChecker();

    private static TextView packageText,forKmText,arrivalTimeText;
    private static TextView towOptionTitle,perExtraKmLabel,forKmLabel,packageRateLabel,perExtraKmText;
    private static TextView serviceTypeText,estimatedTimeText,noteText;

    /**
     * Reads trip_id and waiting_flag from the launching intent, binds the four type images, the
     * confirm button and the title, then sets click listeners. It needs truckType1 to be loaded by
     * onCreate first, because it calls equals on that value.
     */
    @SuppressLint("CutPasteId")
    private void initViews() {
        Intent myintent=getIntent();
        tripId=myintent.getStringExtra("trip_id");
        waitingFlag=myintent.getStringExtra("waiting_flag");
        System.out.println("valuregdghfh of trip id::: "+tripId+"&& waiting_flag == "+waitingFlag);
        flatBedImage=(ImageView) findViewById(R.id.ivFiat);
        underLiftImage=(ImageView) findViewById(R.id.ivLift);
        zeroDegreeImage=(ImageView) findViewById(R.id.ivZero);
        closeBodyImage=(ImageView) findViewById(R.id.ivCloseBody);
        confirmButton=(Button) findViewById(R.id.btnNextTow);
        towOptionTitle=(TextView) findViewById(R.id.tvTowOption);

        // An allowance of "0" for truck type 1 only changes the under-lift image background to the
        // no_underlift drawable; the image stays clickable, and onClick refuses the search later.
        if (truckType1.equals("0")){
            underLiftImage.setBackground(getResources().getDrawable(R.drawable.no_underlift));
        }
        flatBedImage.setOnClickListener(this);
        flatBedImage.setClickable(true);

        zeroDegreeImage.setOnClickListener(this);
        zeroDegreeImage.setClickable(true);

        underLiftImage.setOnClickListener(this);
        underLiftImage.setClickable(true);
        closeBodyImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Runs after the views are bound, because the label setters write into towOptionTitle and
        // confirmButton.
        initLanguage();
    }
    /**
     * Binds the views only when the tracker can give a location; otherwise it asks the user to
     * open location settings. The tracker is stopped at the end on both paths, after any
     * coordinates have been read.
     */
    private void initLocation(){
        final LocationTracker mGpsTracker = new LocationTracker(this);

        if(mGpsTracker.canGetLocation()){
            initViews();
            System.out.println("value.....for waiting flag..."+getIntent().getStringExtra("waiting_flag"));
            // waiting_flag "1" resumes a request that is already pending: the request_id from the
            // intent is stored, the pickup is reloaded and the stored id is read back through
            // PrefsStore before the nearest-truck lookup starts. Any flag other than "1" or "0"
            // does nothing further.
            if (getIntent().getStringExtra("waiting_flag").equals("1")){
                String reqId=getIntent().getStringExtra("request_id");
                PrefsStore.setRequestId(TowingOptionActivity.this,reqId);
                loadPickupLocation();
                String requestIdValue=PrefsStore.getRequestId(TowingOptionActivity.this);
                startBookingSearch(requestIdValue);
            }else if (getIntent().getStringExtra("waiting_flag").equals("0")){
                zeroDegreeImage.setOnClickListener(this);
                zeroDegreeImage.setClickable(true);

                underLiftImage.setOnClickListener(this);
                underLiftImage.setClickable(true);

                flatBedImage.setOnClickListener(this);
                flatBedImage.setClickable(true);

                closeBodyImage.setOnClickListener(this);

                confirmButton.setOnClickListener(this);
                // The coordinates are kept as strings, because they travel as string extras to
                // PickupNowActivity.
                myLat= Double.toString(mGpsTracker.getLatitude());
                myLong= Double.toString(mGpsTracker.getLongitude());
                System.out.println("latlong by gpstracker in towing option:: "+myLat+"\t"+myLong);
            }

        }else{
            // With GPS off, initViews is not called for this instance, so the view fields keep
            // whatever an earlier instance left in them until onActivityResult retries.
            showGpsSettingsDialog();
        }
        mGpsTracker.stopUsingGPS();
    }
    /**
     * The Settings button opens the system location screen with request code 1, which
     * onActivityResult turns into another initLocation attempt. Cancel only closes the dialog.
     */
    private void showGpsSettingsDialog() {
        android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(this);
        builderSingle.setTitle("GPS is settings");
        builderSingle.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        builderSingle.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {

                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                startActivityForResult(intent,1);
            }
        });

        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });
        builderSingle.show();
    }

    /**
     * Copies the stored language into the static AddVehicleActivity.language, which other code
     * also reads, and then picks a label set. A code other than en, hi or mr leaves the layout
     * text unchanged.
     */
    private void initLanguage() {
        AddVehicleActivity.language=PrefsStore.getChosenLanguage(TowingOptionActivity.this);
        System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);
        if(AddVehicleActivity.language.equals("en")){

            setEnglishTowLabels();
        }else if(AddVehicleActivity.language.equals("hi")){

            setHindiTowLabels();
        }else if(AddVehicleActivity.language.equals("mr")){

            setMarathiTowLabels();
        }
    }
    @SuppressLint("InflateParams")
    private void savePickupLocation(String lat1, String long1,String pickName) {
        prefsFile = getSharedPreferences("PrefsFile", MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = prefsFile.edit();
        prefsEditor.putString("selected_pick_lat1", lat1);
        prefsEditor.putString("selected_pick_long1", long1);
        prefsEditor.putString("selected_pickp_name", pickName);
        prefsEditor.commit();
    }

    private void setMarathiTowLabels() {
        towOptionTitle.setText("टोविंग पर्याय निवडा");
        confirmButton.setText("पुष्टी करा");
    }

    private void setHindiTowLabels() {
        towOptionTitle.setText("टोविंग विकल्प का चयन करें");
        confirmButton.setText("पुष्टि करें");
    }

    private void setEnglishTowLabels() {
        towOptionTitle.setText("Select Towing Option");
        confirmButton.setText("CONFIRM");
    }
    /**
     * The last confirmation step: it shows the chosen truckTypeName in a centered full-width
     * dialog. OK starts PickupNowActivity with the truck position, ids and customer coordinates
     * and finishes this activity. Cancel and the close icon only reset costConfirmed.
     */
    private void showTruckTypeDialog() {
        final Dialog dialog = new Dialog(TowingOptionActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_selected_truck_type);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.show();
        TextView selectedTruck=(TextView) dialog.findViewById(R.id.tvSelecedTruck);
        selectedTruck.setText(truckTypeName);
        Button okButton=(Button) dialog.findViewById(R.id.btnOkies);
        Button cancelButton=(Button) dialog.findViewById(R.id.btnCanclelIt);
        ImageView cancelIcon=(ImageView) dialog.findViewById(R.id.ivClose);

        // Only Hindi and Marathi replace texts here; English keeps the strings from the dialog
        // layout.
        if(!AddVehicleActivity.language.equals("en")){
            if(AddVehicleActivity.language.equals("hi")){

                TextView noteText=(TextView) dialog.findViewById(R.id.txtNote);

                noteText.setText("आपके द्वारा चुने गए :");
                okButton.setText("ठीक");
                cancelButton.setText("रद्द करना");
            }else if(AddVehicleActivity.language.equals("mr")){
                TextView noteText=(TextView) dialog.findViewById(R.id.txtNote);
                noteText.setText("आपण निवडले आहे:");
                okButton.setText("ठीक आहे");
                cancelButton.setText("रद्द करा");
            }
        }
        okButton.setOnClickListener(new OnClickListener() {
            @SuppressLint("CutPasteId")
            @Override
            public void onClick(View arg0) {
                System.out.println("boolean vale:: "+costConfirmed);

                // Refreshes pickLat, pickLong and pickupName from PrefsStore just before the
                // activity is left.
                loadPickupLocation();
                System.out.println("In Button ok of last alert box..pick lat 2 :"+pickLat+"\nPick long 2 :"+pickLong+"\nPickop name:: "+pickupName);
                Intent confirmpickupnow=new Intent(TowingOptionActivity.this,PickupNowActivity.class);
                confirmpickupnow.putExtra("truck_lat", truckLat);
                confirmpickupnow.putExtra("truck_long", truckLong);
                confirmpickupnow.putExtra("my_lat", myLat);
                confirmpickupnow.putExtra("my_long",myLong);
                confirmpickupnow.putExtra("truck_id", truckId);
                confirmpickupnow.putExtra("truck_no", truckNo);
                // option_id is always "1" from this screen.
                confirmpickupnow.putExtra("option_id", "1");
                confirmpickupnow.putExtra("truck_typeId", truckTypeId);
                confirmpickupnow.putExtra("my_address", myAddress);
                System.out.println("Data by intent::truck lati n longi:: "+truckLat+"   "+truckLong+"\nMyLatlong:: "+myLat+"   "+myLong+"\nTruck id:: "+truckId+"\nTruck number: "+truckNo+"\nTruck type id: "+truckTypeId+"\nMy address: "+myAddress);
                startActivity(confirmpickupnow);
                finish();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing the flag means the confirm button will not reopen this dialog until the
                // package popup is accepted again.
                costConfirmed=false;
                dialog.dismiss();
            }
        });
        cancelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                costConfirmed=false;
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the location settings screen opened by showGpsSettingsDialog.
        // Returning from it retries the location setup; settings sends no result intent.
        if(requestCode==1){
            initLocation();
        }
        if (pendingRequest==3){
            // A null intent, as when the picker returns without a result, is skipped.
            if(data!=null){
                String address=data.getStringExtra("selected_city");
                selectedCity=data.getStringExtra("selected_city");
                System.out.println("addressss in TowingOption onActivityResult: "+address);
                if(address.length()>20){
                    StringBuffer sb=new StringBuffer();
                    for(int i=0;i<25;i++){
                        char character = address.charAt(i);
                        sb.append(character);
                    }
                }
                selectedCityFull=address;
                GeocodingLocation.getLocationFromAddress(address,
                        getApplicationContext(), new AddressHandler());
            }
        }
    }

    /**
     * Puts the tick drawable on the zero-degree image and makes all four images unclickable,
     * dimming the other three to half opacity. The three show*Selected methods follow the same
     * pattern, and the package popup's cancel icon undoes it.
     */
    private void showZeroDegreeSelected() {
        System.out.println("zero dgreeeeee............");
        Picasso.with(TowingOptionActivity.this).load(R.drawable.zero_degree_tick).into(zeroDegreeImage);
        zeroDegreeImage.setClickable(false);
        closeBodyImage.setClickable(false);
        closeBodyImage.setAlpha((float) 0.5);
        flatBedImage.setClickable(false);
        flatBedImage.setAlpha((float) 0.5);
        underLiftImage.setClickable(false);
        underLiftImage.setAlpha((float) 0.5);
    }
    /**
     * Same as showZeroDegreeSelected, with the under-lift image as the ticked one.
     */
    private void showUnderLiftSelected() {
        System.out.println("under lifttt............");
        Picasso.with(TowingOptionActivity.this).load(R.drawable.under_lift_tick).into(underLiftImage);
        underLiftImage.setClickable(false);
        closeBodyImage.setClickable(false);
        closeBodyImage.setAlpha((float) 0.5);
        flatBedImage.setClickable(false);
        flatBedImage.setAlpha((float) 0.5);
        zeroDegreeImage.setClickable(false);
        zeroDegreeImage.setAlpha((float) 0.5);
    }
    /**
     * Same as showZeroDegreeSelected, with the flat-bed image as the ticked one.
     */
    private void showFlatBedSelected() {
        System.out.println("flatBedSelected...........");
        Picasso.with(TowingOptionActivity.this).load(R.drawable.flat_bed_tick).into(flatBedImage);
        flatBedImage.setClickable(false);
        closeBodyImage.setClickable(false);
        closeBodyImage.setAlpha((float) 0.5);
        underLiftImage.setClickable(false);
        underLiftImage.setAlpha((float) 0.5);
        zeroDegreeImage.setClickable(false);
        zeroDegreeImage.setAlpha((float) 0.5);
    }
    @SuppressLint("HandlerLeak")
    private class AddressHandler extends Handler {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message message) {
            // what == 1 carries a bundle with the formatted coordinates and a readable address.
            // Any other value clears geocodedAddress and saves nothing.
            switch (message.what) {
                case 1:
                    try{
                        Bundle bundle = message.getData();
                        addressInChars=bundle.getString("address_in_chars");
                        geocodedAddress=bundle.getString("address");
// location is retrieved as: "lat/lng: (22.765284,76.290394)"
                        String[] parts = geocodedAddress.split(",");
                        // Example: "lat/lng: (22.765284,76.290394)" splits at the comma into
                        // "lat/lng: (22.765284" and "76.290394)"; removing the prefix and the
                        // closing bracket leaves 22.765284 and 76.290394.
                        String latText = parts[0].replace("lat/lng: (","");
                        String lngText = parts[1].replace(")","");
                        geocodedLat = Double.parseDouble(latText);
                        geocodedLng = Double.parseDouble(lngText);

                        // Any failure above, such as a missing key or an unexpected format, is
                        // caught and printed, so a bad result leaves the stored pickup unchanged.
                        savePickupLocation(String.valueOf(geocodedLat), String.valueOf(geocodedLng),addressInChars);
                    }catch(Exception e){
                        e.printStackTrace();}
                    break;
                default:
                    geocodedAddress = null;
            }
        }
    }

    /**
     * Dismisses whichever dialog the static progressDialog refers to last, the one from onCreate
     * or the latest showProgress. Errors such as a dialog that is no longer attached are
     * swallowed.
     */
    private void dismissProgress(){
        try{
            progressDialog.dismiss();
        }catch(IllegalArgumentException e){
        }
        catch (Exception e){
        }
    }

    /**
     * Builds a new non-cancelable spinner on each call and replaces the static reference, so an
     * earlier dialog can no longer be reached through it. Titles are localized for en, hi and mr
     * only, and any exception is swallowed.
     */
    private void showProgress(){
        try{
            progressDialog=new ProgressDialog(TowingOptionActivity.this);

            AddVehicleActivity.language=PrefsStore.getChosenLanguage(TowingOptionActivity.this);
            System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);

            if(AddVehicleActivity.language.equals("en")){

                progressDialog.setTitle("Getting Towing Truck");
                progressDialog.setMessage("Please wait\nWe are finding near by Tow Trucks for you.");
            }else if(AddVehicleActivity.language.equals("hi")){

                progressDialog.setTitle("टॉइंग ट्रक प्राप्त करना");
                progressDialog.setMessage("कृपया प्रतीक्षा करें\nहम आपके लिए टो ट्रक द्वारा खोज रहे हैं.");
            }else if(AddVehicleActivity.language.equals("mr")){
                progressDialog.setTitle("टोविंग ट्रक मिळवत");
                progressDialog.setMessage("कृपया थांबा\nआम्ही आपल्यासाठी टो ट्रकच्या जवळ शोधत आहोत");
            }

            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch(IllegalArgumentException| NullPointerException e){
        }
        catch (Exception e){

        }
    }

    /**
     * Takes latitude, longitude and type id in that order. It shows the spinner before the
     * request, then dismisses it and parses the response on the UI thread.
     */
    private class SearchTruckTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
        @Override
        protected String doInBackground(String... params) {
            return requestBooking(params[0],params[1],params[2]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            handleBookingResponse(result);
        }
        /**
         * Runs on the background thread, records the type id in the static typeId, and posts the
         * form fields with action search_nearest_truck. It returns HttpPoster's raw response
         * string unparsed.
         */
        protected String requestBooking(String... params){
            typeId = params[2];
            String customerId=PrefsStore.getCustomerId(TowingOptionActivity.this);
            System.out.println("user_id dddddd is :: "+customerId);
            final HttpPoster poster=new HttpPoster();
            List<NameValuePair> pairs=new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("latitude",params[0]));
            pairs.add(new BasicNameValuePair("longitude",params[1]));
            pairs.add(new BasicNameValuePair("type_id",params[2]));
            pairs.add(new BasicNameValuePair("user_id", customerId));
            pairs.add(new BasicNameValuePair("action","search_nearest_truck"));

            String requestUrl="https://roadhelp.example/webservice/webservice1.php";

            String returnString=poster.post(requestUrl, pairs);

            System.out.println("sending data in TOWING OPTION ACTIVITY:: " + pairs);
            System.out.println("response from TOWING OPTION ACTIVITY:: " + returnString);
            return returnString;
        }
        /**
         * Expects {"result":{"sucess":...,"request_id":...}}. "1" stores the request id and starts
         * the nearest-truck lookup, "0" opens NoTruckAvailableActivity, and any other value shows
         * a toast. A parse failure, including a null or non-JSON response, ends in the "Bad GetWay
         * Error" toast.
         */
        private void handleBookingResponse(String response){

            try {
                JSONObject result=new JSONObject(response);
                JSONObject data;
                String sucess;

                data=result.getJSONObject("result");
                sucess=data.getString("sucess");

                if(sucess.equals("1")){
                    requestId=data.getString("request_id");
                    System.out.println("Request_id   :: "+requestId);
                    // startBookingSearch takes the id as an argument, so it does not depend on the
                    // store write that follows.
                    startBookingSearch(requestId);
// preference for store request id in to shared preferences
                    PrefsStore.setRequestId(TowingOptionActivity.this,requestId);
                }else if(sucess.equals("0")){

                    System.out.println(" pointer goes here  ...");
                    dismissProgress();
                    Intent intent=new Intent(TowingOptionActivity.this, NoTruckAvailableActivity.class);
                    startActivity(intent);

                }else
                {
                    Toast.makeText(TowingOptionActivity.this, "Success 0..\nPlease try again later", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(TowingOptionActivity.this, "Bad GetWay Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Refreshes the static pickup fields from PrefsStore. Callers run it right before they read
     * pickLat, pickLong or pickupName.
     */
    private void loadPickupLocation(){
        pickLat = PrefsStore.getSelectedPickupLat(getApplicationContext());
        pickLong = PrefsStore.getSelectedPickupLong(getApplicationContext());
        pickupName = PrefsStore.getSelectedPickupName(getApplicationContext());
        System.out.println("pick lat 2 :" + pickLat + "\nPick long 2 :" + pickLong+"\nPickop name:: "+pickupName);

    }
    /**
     * Reads back the send_lat, send_longi and send_typeId values written by saveTruckSearch into
     * "MyPrefsFile". On the resume path these come from whatever search was saved last. Keys that
     * were never saved come back null and are passed on to the task as they are.
     */
    private void startBookingSearch(String requestId){
// restore typeID to send request for nearest truck
        System.out.println("inside of gotbooking::: req id is: "+requestId);
        String restored_lat = myPrefs.getString("send_lat",null);
        String restored_long = myPrefs.getString("send_longi",null);
        String restored_type_id = myPrefs.getString("send_typeId",null);

        System.out.println("Value of truck type id is:: "+restored_type_id) ;
        new NearestTruckTask().execute(restored_lat,restored_long,restored_type_id,requestId);
    }
    /**
     * Takes latitude, longitude, type id and request id. Unlike SearchTruckTask it shows no
     * spinner, and it hands the response to handleNearestTruckResponse on the UI thread.
     */
    private class NearestTruckTask extends AsyncTask<String,Void,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {


            return fetchNearestTrucks(params[0],params[1],params[2],params[3]);
        }
        @Override
        protected void onPostExecute(String result) {
            handleTruckResult(result);
        }
        protected void handleTruckResult(String result){
            super.onPostExecute(result);
            handleNearestTruckResponse(result);
        }
        /**
         * Posts the same coordinates and type as the search, plus the request_id from it, with
         * action get_nearest_truck, and returns the raw response.
         */
        protected String fetchNearestTrucks(String... params){


            List<NameValuePair> pairs=new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("latitude",params[0]));
            pairs.add(new BasicNameValuePair("longitude",params[1]));
            pairs.add(new BasicNameValuePair("type_id",params[2]));
            pairs.add(new BasicNameValuePair("request_id",params[3]));
            pairs.add(new BasicNameValuePair("action","get_nearest_truck"));

            String requestUrl="https://roadhelp.example/webservice/webservice1.php";

            String returnString=new HttpPoster().post(requestUrl, pairs);
            System.out.println("sending data in OPTION ACTIVITY:: " + pairs);
            System.out.println("response from OPTION ACTIVITY:: " + returnString);
            return returnString;
        }
    }
    /**
     * On "sucess" "1" the booking moves to stage "2". The truck array must hold at least two
     * objects: index 0 gives the truck position and ids, and index 1 gives the package pricing.
     * With one or none, NoTruckAvailableActivity opens. Any other status is shown in a toast, and
     * exceptions are only printed.
     */
    private void handleNearestTruckResponse(String response) {
        String sucess = null;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject result = json.getJSONObject("result");
            sucess = (result.getString("sucess"));

            if (sucess.equals("1")) {
                bookingStage="2";
                JSONObject jsonObjectData=result.getJSONObject("data");
                JSONArray jsonArrayTruck = jsonObjectData.getJSONArray("truck");


                if (jsonArrayTruck.length() > 1) {
                    JSONObject jsonObjectTruck = jsonArrayTruck.getJSONObject(0);
                    truckLat = jsonObjectTruck.getString("latitude");
                    truckLong = jsonObjectTruck.getString("longitude");
                    isEngaged = jsonObjectTruck.getString("is_engaged");
                    truckId= jsonObjectTruck.getString("truck_id");
                    truckNo= jsonObjectTruck.getString("truck_no");

                    // Stores the truck position and id through PrefsStore so that they can be read
                    // back outside this screen.
                    PrefsStore.setSelectedTruckLat(getApplicationContext(),truckLat);
                    PrefsStore.setSelectedTruckLong(getApplicationContext(),truckLong);
                    PrefsStore.setSelectedTruckId(getApplicationContext(),truckId);
                    JSONObject jsonObjectPackage=jsonArrayTruck.getJSONObject(1);
                    packageId =jsonObjectPackage.getString("package_id");
                    packageKm=jsonObjectPackage.getString("package_km");
                    packageRate=jsonObjectPackage.getString("package_rate");
                    extraRatePerKm=jsonObjectPackage.getString("extra_rate_perkm");
                    // The arrival time is optional; when the key is absent, estimatedArrivalTime
                    // keeps the value from an earlier response, or null.
                    if(jsonObjectData.has("estimated_arraival_time")){
                        estimatedArrivalTime=jsonObjectData.getString("estimated_arraival_time");
                        System.out.println("estimated_arraival_time isss:: "+estimatedArrivalTime);
                    }
                    // Builds the package popup, full-width and centered, and binds its views into
                    // static fields for the label setters.
                    final Dialog dialog = new Dialog(TowingOptionActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.package_rate_popup);
                    final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    final Window window = dialog.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    window.setAttributes(lp);
                    dialog.show();
                    packageText=(TextView) dialog.findViewById(R.id.tvPackage);
                    forKmText=(TextView) dialog.findViewById(R.id.tvForKm);
                    perExtraKmText=(TextView) dialog.findViewById(R.id.tvperExtraKm);
                    packageRateLabel=(TextView) dialog.findViewById(R.id.tvPackRate);
                    forKmLabel=(TextView) dialog.findViewById(R.id.txtforkm);
                    perExtraKmLabel=(TextView) dialog.findViewById(R.id.tvperetrx);
                    serviceTypeText=(TextView) dialog.findViewById(R.id.txtvServiceType);
                    arrivalTimeText=(TextView) dialog.findViewById(R.id.tvArrivalTime);
                    estimatedTimeText=(TextView) dialog.findViewById(R.id.tvEstimedTime);
                    noteText=(TextView) dialog.findViewById(R.id.tvNote);

                    costConfirmButton=(Button) dialog.findViewById(R.id.btnCostCinfirm);
                    cancelImage=(ImageView) dialog.findViewById(R.id.imCancel);
                    logoImage=(ImageView) dialog.findViewById(R.id.imgglogo);
                    // Must run after the findViewById calls above, because the cost label setters
                    // write into those fields.
                    applyCostLanguage();

                    // The service-type label comes from the stored send_typeId and not from
                    // truckTypeId, so it reflects the last saved search.
                    if(myPrefs.getString("send_typeId",null).equals("32")){
                        serviceTypeText.setText("Flat Bed");
                    }else if(myPrefs.getString("send_typeId",null).equals("29")){
                        showUnderLiftSelected();
                        serviceTypeText.setText("Under Lift");
                    }else if(myPrefs.getString("send_typeId",null).equals("34")){
                        showZeroDegreeSelected();
                        serviceTypeText.setText("Zero Degree");
                    }
                    System.out.println("package data:::: "+packageRate+" & "+packageKm+" %%% "+extraRatePerKm);
                    packageText.setText(packageRate);
                    forKmText.setText(packageKm+"Km");
                    perExtraKmText.setText(extraRatePerKm);
                    arrivalTimeText.setText(estimatedArrivalTime);
                    // Accepting the price sets costConfirmed and puts the type's logo in the
                    // popup. Any stored type other than "32" or "29" gets the zero-degree logo.
                    costConfirmButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            costConfirmed=true;
                            if(myPrefs.getString("send_typeId",null).equals("32")){
                                Picasso.with(TowingOptionActivity.this).load(R.drawable.flat_bed_logo).into(logoImage);
                            }else if(myPrefs.getString("send_typeId",null).equals("29")){
                                Picasso.with(TowingOptionActivity.this).load(R.drawable.under_lift_logo).into(logoImage);
                            }else{
                                Picasso.with(TowingOptionActivity.this).load(R.drawable.zero_degree_logo).into(logoImage);
                            }

                            dialog.dismiss();
                        }
                    });
                    cancelImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling the package popup resets the flag and redraws all three
                            // truck images with their plain logos, clickable and opaque again. This
                            // lets the customer pick a type again.
                            costConfirmed=false;
                            for (ImageView image : new ImageView[]{flatBedImage, underLiftImage, zeroDegreeImage, closeBodyImage}) {
                                image.setClickable(true);
                                image.setAlpha((float) 1);
                            }
                            Picasso.with(TowingOptionActivity.this).load(R.drawable.flat_bed_logo).into(flatBedImage);
                            Picasso.with(TowingOptionActivity.this).load(R.drawable.under_lift_logo).into(underLiftImage);
                            Picasso.with(TowingOptionActivity.this).load(R.drawable.zero_degree_logo).into(zeroDegreeImage);
                            // Also closes any spinner still on screen from the search.
                            dismissProgress();
                            dialog.dismiss();
                        }
                    });


                    // Locks the type images with the stored type ticked, so another type cannot be
                    // tapped until the popup's cancel icon turns them back on.
                    if(myPrefs.getString("send_typeId", null).equals("32")){
                        showFlatBedSelected();
                    }else if(myPrefs.getString("send_typeId", null).equals("29")){
                        showUnderLiftSelected();
                    }else if(myPrefs.getString("send_typeId", null).equals("34")){
                        showZeroDegreeSelected();
                    }

                } else {
                    Intent intent = new Intent(TowingOptionActivity.this, NoTruckAvailableActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(TowingOptionActivity.this, "success : " + sucess, Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same language dispatch as initLanguage, applied to the package popup's labels.
     */
    private void applyCostLanguage() {
        AddVehicleActivity.language=PrefsStore.getChosenLanguage(TowingOptionActivity.this);
        System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);
        if(AddVehicleActivity.language.equals("en")){
            setEnglishCostLabels();
        }else if(AddVehicleActivity.language.equals("hi")){
            setHindiCostLabels();
        }else if(AddVehicleActivity.language.equals("mr")){
            setMarathiCostLabels();
        }
    }

    /**
     * The Hindi set leaves perExtraKmLabel as the layout shows it; the English set leaves
     * estimatedTimeText and noteText unchanged.
     */
    private void setHindiCostLabels() {
        packageRateLabel.setText("पैकेज दर :");
        forKmLabel.setText("1 कि.मी. के लिए :");
        estimatedTimeText.setText("पहुँचने का अनुमानित समय :");
        noteText.setText("\u0928\u094b\u091f: \u0905\u0924\u093f\u0930\u093f\u0915\u094d\u0924 \u0938\u0947\u0935\u093e \u091c\u0940\u090f\u0938\u091f\u0940 \u091c\u094b\u0921\u093c\u093e \u091c\u093e\u090f\u0917\u093e :");

        costConfirmButton.setText("ठीक है");
    }

    private void setMarathiCostLabels() {
        packageRateLabel.setText("पैकेज दर :");
        forKmLabel.setText("1 कि.मी. साठी :");
        perExtraKmLabel.setText("प्रति अतिरिक्त कि.मी.:");
        noteText.setText("टीप: अतिरिक्त सेवा जीएसटी जोडली जाईल :");
        estimatedTimeText.setText("अंदाजे आगमन वेळ:");

        costConfirmButton.setText("ठीक आहे");
    }

    private void setEnglishCostLabels() {
        packageRateLabel.setText("Package Rate :");
        forKmLabel.setText("For Km :");
        perExtraKmLabel.setText("Per extra Km :");

        costConfirmButton.setText("Ok");
    }
    /**
     * Stage "1" returns to PickupActivity and finishes. Stage "2" asks through CancelTripDialog
     * whether to cancel the trip, and this activity stays open. super.onBackPressed is never
     * called, so the default back action does not happen.
     */
    @Override
    public void onBackPressed() {
        if(bookingStage.equals("1"))
        {
            startActivity(new Intent(TowingOptionActivity.this,PickupActivity.class));
            finish();
        }else if(bookingStage.equals("2")){
            String userId=PrefsStore.getCustomerId(TowingOptionActivity.this);
            System.out.println("user_id is in obBackPressed:: "+userId);
            new CancelTripDialog(TowingOptionActivity.this).showConfirmation(userId);
        }
    }

    @Override
    public void onClick(View view) {
        if(networkChecker.isNetworkAvailable(this)) {
            if (view == flatBedImage) {
                truckTypeId="32";
                truckTypeName="Flat Bed Truck type";
                SharedPreferences prefs=getSharedPreferences("PrefsFile",MODE_PRIVATE);

                // Flat bed reads the allowance from truck_type_2 only so it can be stored; the
                // search starts whatever its value.
                String typeAllowance=prefs.getString("truck_type_2",null);
                System.out.println("Values of truck type id are type 2 is:: \n "+typeAllowance);
                loadPickupLocation();
                System.out.println("Below getpickuplocation metod..32. pick lat 2 :" + pickLat + "\nPick long 2 :" + pickLong);
                saveTruckSearch(pickLat, pickLong, truckTypeId,typeAllowance);
                bookingStage = "2";
                scheduleTimeout();
                new SearchTruckTask().execute(pickLat, pickLong, truckTypeId);
            }

            if (view == underLiftImage) {

                truckTypeId="29";
                truckTypeName="Under Lift Truck type";
                SharedPreferences prefs=getSharedPreferences("PrefsFile",MODE_PRIVATE);

                String typeAllowance=prefs.getString("truck_type_1",null);
                System.out.println("Truck type 1 isss:: "+typeAllowance);
                loadPickupLocation();
                System.out.println("Below getpickuplocation metod..29. pick lat 2 :" + pickLat + "\nPick long 2 :" + pickLong);
                saveTruckSearch(pickLat, pickLong, truckTypeId,typeAllowance);
                bookingStage = "2";
                scheduleTimeout();
                System.out.println("is Under Lift Allow  Value   :: "+typeAllowance);
                // Only under lift checks its allowance. The search is saved and the stage is
                // already "2" before the check, so a refused tap still leaves back-press on the
                // cancel-trip path.
                if(typeAllowance.equals("0")){

                    Toast.makeText(TowingOptionActivity.this, "This Truck Type is not suitable for your vehicle", Toast.LENGTH_SHORT).show();
                }else

                {

                    new SearchTruckTask().execute(pickLat, pickLong, truckTypeId);
                }
            }
            if (view == zeroDegreeImage) {
                truckTypeId="34";
                truckTypeName="Zero Degree Truck type";
                SharedPreferences prefs=getSharedPreferences("PrefsFile",MODE_PRIVATE);
                String typeAllowance=prefs.getString("truck_type_3",null);
                System.out.println("type 3 value is:: "+typeAllowance);
                loadPickupLocation();
                System.out.println("Below getpickuplocation metod..34. pick lat 2 :" + pickLat + "\nPick long 2 :" + pickLong);
                saveTruckSearch(pickLat, pickLong, truckTypeId,typeAllowance);
                bookingStage = "2";
                scheduleTimeout();
                new SearchTruckTask().execute(pickLat, pickLong, truckTypeId);
            }
            // Close body starts no search: it returns the stage to "1" and shows an information
            // dialog whose two controls both clear costConfirmed.
            if (view == closeBodyImage) {
                bookingStage = "1";
                final Dialog dialog = new Dialog(TowingOptionActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_close_body);

                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                final Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
                dialog.show();
                Button fineButton = (Button) dialog.findViewById(R.id.btnFine);
                ImageView close = (ImageView) dialog.findViewById(R.id.ivClosed);

                fineButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        costConfirmed=false;

                        dialog.dismiss();
                    }
                });


                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        costConfirmed=false;

                        dialog.dismiss();
                    }
                });


            }
            // Confirm moves on only after a package price was accepted; otherwise a toast in the
            // chosen language asks for a truck type.
            if(view==confirmButton){


                if(costConfirmed.equals(true)){

                    showTruckTypeDialog();
                }else{
                    AddVehicleActivity.language=PrefsStore.getChosenLanguage(TowingOptionActivity.this);
                    System.out.println("Value of selected_lang from sharedprreferences::"+AddVehicleActivity.language);
                    if(AddVehicleActivity.language.equals("en")){
                        Toast.makeText(TowingOptionActivity.this,"Please select truck type to proceed",Toast.LENGTH_SHORT).show();
                    }else if(AddVehicleActivity.language.equals("hi")){
                        Toast.makeText(TowingOptionActivity.this,"\u0915\u0943\u092a\u092f\u093e \u0906\u0917\u0947 \u092c\u0922\u093c\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u091f\u094d\u0930\u0915 \u092a\u094d\u0930\u0915\u093e\u0930 \u0915\u093e \u091a\u092f\u0928 \u0915\u0930\u0947\u0902",Toast.LENGTH_SHORT).show();
                    }else if(AddVehicleActivity.language.equals("mr")){
                        Toast.makeText(TowingOptionActivity.this, "कृपया पुढे चालू ठेवण्यासाठी ट्रक प्रकार निवडा", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }else{
            Toast.makeText(TowingOptionActivity.this,"Please Connect to Internet",Toast.LENGTH_SHORT).show();
        }
    }



    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_towing_option);

        progressDialog=new ProgressDialog(this);
        myPrefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        SharedPreferences prefs=getSharedPreferences("PrefsFile",MODE_PRIVATE);

        truckType1=prefs.getString("truck_type_1",null);
        truckType2=prefs.getString("truck_type_2",null);
        truckType3=prefs.getString("truck_type_3",null);
        initLocation();
    }

    /**
     * Writes into "MyPrefsFile", the same file myPrefs reads, so startBookingSearch and the
     * package popup see this search. The allowance is kept under check_for_type_id, and commit()
     * stores the values synchronously before the method returns.
     */
    public void saveTruckSearch(String lat, String lng, String typeIdValue,String typeAllowance) {

        prefsFile = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = prefsFile.edit();

        prefsEditor.putString("send_lat", lat);
        prefsEditor.putString("send_longi", lng);
        prefsEditor.putString("send_typeId", typeIdValue);
        prefsEditor.putString("check_for_type_id",typeAllowance);

        prefsEditor.commit();
        Log.v("SharedPref send_lat:: ","Saved ::"+lat);

    }

    // posts the no-truck fallback and cancels it right away
    void scheduleTimeout(){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TowingOptionActivity.this,"method running....",Toast.LENGTH_SHORT).show();
                System.out.println("method called ");
                Intent intent=new Intent(TowingOptionActivity.this, NoTruckAvailableActivity.class);
                startActivity(intent);
            }
        };
        // 60000 ms is a 60-second delay before the no-truck screen would open.
        int timeoutDuration=60000;
        timeoutHandler.postDelayed(runnable,timeoutDuration);
        // Passing null removes every pending callback and message on timeoutHandler, including the
        // runnable just posted.
        timeoutHandler.removeCallbacksAndMessages(null);
        System.out.println("method stopped ");

    }
}
