/*
 * Shows the signed-in customer's saved vehicles and turns a chosen vehicle and towing reason into
 * the next booking step. On creation the screen checks connectivity, builds the drawer and its
 * header, reads a location, binds views and starts VehicleListTask, whose reply showVehicleList
 * parses into the list. Tapping a row stores the vehicle and customer ids in static fields, which
 * the next button reads. With reason 0 the next button posts them through SelectVehicleTask, whose
 * reply handleBookingResponse saves truck types and ids to preferences before it opens
 * PickupActivity; with reason 1 it hands the ids to AccidentActivity. Both steps are refused while
 * a non-empty transaction id is stored, and every static field is shared with any other instance
 * of this activity.
 */
package in.galraro.galraro.customer_activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import galraro.towingapp.R;
import in.galraro.galraro.LogoutDialog;
import in.galraro.galraro.adapter.VehicleAdapter;
import in.galraro.galraro.model.TripDetails;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SampleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener
{

    /**
     * Tag for the Log calls here; the System.out prints do not use it.
     */
    public static String logTag = "ExistingVehicle";
    ImageView profileImage;
    /**
     * Position of the checked towing-reason button, set by the listener in initViews. As an int
     * field it starts at 0, so if no reason is ever checked the next button takes the
     * SelectVehicleTask path.
     */
    int reasonType;
    /**
     * Static, so the values read from PrefsStore in initViews are shared with any other live
     * instance of this activity and outlive this one.
     */
    private static String userId, userPhotoUrl, firstName, lastName;
    private TextView selectTitleView, vehicleNoView, modelNameView, noVehicleView, towingReasonView,
            orView, userNameView;
    private Button addNewVehicleButton, nextButton, callOperatorButton, refreshButton;
    /**
     * Static selection and session state: selectedVehicleId and selectedCustomerId are written
     * only by a list row tap and read by the next button and handleBookingResponse; latitude and
     * longitude are set in requestLocation; transactionId and selectedLang come from PrefsStore.
     */
    private static String selectedVehicleId, latitude, longitude, transactionId, selectedLang, selectedCustomerId;
    private ListView vehicleListView;
    private RadioGroup reasonGroup;
    private RadioButton breakdownRadio, accidentRadio;
    ImageView defaultProfileImage;

    /**
     * Request code for the call and camera request in callOperator; onRequestPermissionsResult
     * acts only on code 1, the location request.
     */
    private static int permissionRequestCode = 2;
    /**
     * callOperator places a direct call only when both of these are granted.
     */
    String[] requiredPermissions = {Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};

    /**
     * Holds the dialog most recently made by showProgressDialog; dismissProgressDialog closes only
     * that one.
     */
    ProgressDialog progressDialog;
    NetworkChecker internetChecker = new NetworkChecker();

    /**
     * Parses the vehicle list reply and switches the screen between the list and the empty notice.
     * The reply must be an object holding a result object whose sucess field is a string; "1"
     * shows the list, next button and reason group. A null or malformed reply throws inside the
     * try, so the exception is printed and the views keep whatever visibility they already had.
     */
    private void showVehicleList(String response)
    {
        Log.d(logTag, "Existing Vehicle response: ");
        try
        {
            // Final so the item click listener below can index into it; a row's position is its
            // index here.
            final ArrayList<TripDetails> vehicles = new ArrayList<>();
            JSONObject reader = new JSONObject(response);
            JSONObject resultJson = reader.getJSONObject("result");
            String sucessMessage = resultJson.getString("sucess");
            if (sucessMessage.equals("1"))
            {
                noVehicleView.setVisibility(View.GONE);
                vehicleListView.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                towingReasonView.setVisibility(View.VISIBLE);
                reasonGroup.setVisibility(View.VISIBLE);

                // Every entry must carry all six keys read below; a missing key throws and aborts
                // the whole list, because the adapter is set only after the loop ends.
                JSONArray data = resultJson.getJSONArray("data");
                for (int i = 0; i < data.length(); i++)
                {
                    JSONObject jsonObject = data.getJSONObject(i);

                    String vehicle_id = jsonObject.getString("id");
                    String customer_id = jsonObject.getString("cust_id");
                    String vehicle_number = jsonObject.getString("vehicle_number");
                    String model_id = jsonObject.getString("model_id");

                    String make_name = jsonObject.getString("model");
                    String model_name = jsonObject.getString("model_name");
                    // TripDetails serves as a plain holder: pickup address carries the vehicle id,
                    // drop address the customer id, rating the model name, contact number the
                    // model id and payment mode the vehicle number. The item click below reads the
                    // ids back through these same getters.
                    TripDetails tripDetails = new TripDetails();
                    tripDetails.setDropAddress(customer_id);
                    tripDetails.setPickupAddress(vehicle_id);
                    tripDetails.setRating(model_name);
                    tripDetails.setContactNumber(model_id);
                    tripDetails.setPaymentMode(vehicle_number);
                    vehicles.add(tripDetails);
                }
                VehicleAdapter vehicleAdapter = new VehicleAdapter(getApplicationContext(), vehicles, 13);
                System.out.println("hey there.. in between...value for item selection: " + vehicles);
                vehicleListView.setAdapter(vehicleAdapter);
                // Only records the tapped row's ids; nothing is sent until the next button is
                // pressed. Because the fields are static, ids left by an earlier selection remain
                // if no row is tapped.
                vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        selectedVehicleId = vehicles.get(position).getPickupAddress();
                        System.out.println("Id for selcted vehicle:: " + selectedVehicleId);

                        selectedCustomerId = vehicles.get(position).getDropAddress();
                        System.out.println("Customer Id for selcted vehicle:: " + selectedCustomerId);
                    }
                });


            }
            else
            {
                // Any sucess value other than "1", including "0", lands here and shows only the
                // no-vehicle notice.
                noVehicleView.setVisibility(View.VISIBLE);
                vehicleListView.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                towingReasonView.setVisibility(View.GONE);
                reasonGroup.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception caught: " + e);
        }
    }

    /**
     * Fetches the customer's vehicles off the main thread and hands the reply to showVehicleList
     * on the main thread. It is a raw AsyncTask, so the framework calls the Object overloads,
     * which cast and forward to the typed ones.
     */
    private class VehicleListTask extends AsyncTask
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown here and dismissed in onPostExecute, so the dialog spans the whole request.
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Object[] params)
        {
            // The cast succeeds because every caller runs execute(new String[0]); the params
            // themselves are never read.
            return doInBackground((String[]) params);
        }


        protected String doInBackground(String... params)
        {
            Log.d(logTag, "In DoinBackground:: ");
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            HttpPoster httpPoster = new HttpPoster();
            nameValuePair.add(new BasicNameValuePair("action", "get_vehicle_info"));
            // userId is the static value initViews reads from PrefsStore, and setupScreen runs
            // initViews before starting this task.
            nameValuePair.add(new BasicNameValuePair("user_id", userId));

            // Whatever comes back is handed on unchanged; showVehicleList's try block catches the
            // exception JSONObject throws if it is null or not JSON.
            String response = httpPoster.post("https://towing-service.example/webservice/webservice1.php", nameValuePair);

            System.out.println("send user id to get exiting car list:: " + nameValuePair);
            System.out.println("Response of getting exiting car list:: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            onPostExecute((String) result);
        }


        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Log.d(logTag, "OnPostExecute: ");
            // Dismissed before parsing, so a parse failure cannot leave the dialog on screen.
            dismissProgressDialog();
            showVehicleList(result);

        }


    }

    /**
     * Posts the selected vehicle id and passes the reply to handleBookingResponse. Unlike
     * VehicleListTask its onPreExecute shows no dialog; the next button shows one before execute,
     * and onPostExecute here dismisses it.
     */
    private class SelectVehicleTask extends AsyncTask
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] params)
        {
            return doInBackground((String[]) params);
        }

        protected String doInBackground(String... params)
        {
            Log.d(logTag, "In DoinBackground of selected car:: ");
            System.out.println("Value of selected car id:: " + selectedVehicleId);
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            HttpPoster httpPoster = new HttpPoster();
            nameValuePair.add(new BasicNameValuePair("action", "selected_cust_vehicle"));
            // The next button checks only selectedCustomerId, so this relies on both ids having
            // been set together by the same row tap.
            nameValuePair.add(new BasicNameValuePair("cust_vehicle_id", selectedVehicleId));
            String response = httpPoster.post("https://towing-service.example/webservice/webservice1.php", nameValuePair);
            System.out.println("sending for list : " + nameValuePair + "\n&response:: " + response);

            return response;

        }

        @Override
        protected void onPostExecute(Object result)
        {
            onPostExecute((String) result);
        }


        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Log.d(logTag, "OnPostExecute: ");
            dismissProgressDialog();
            handleBookingResponse(result);
        }

    }


    /**
     * On sucess "1" stores the three truck types under truck_type_1 to truck_type_3 in PrefsFile,
     * saves the selected customer and vehicle ids through PrefsStore and opens PickupActivity. On
     * "0" it reports an existing booking; any other value, or a parse error, shows nothing and
     * only prints a stack trace.
     */
    private void handleBookingResponse(String result)
    {
        String truckType1, truckType2, truckType3;
        System.out.println("Response here:: ");

        try
        {
            JSONObject reader = new JSONObject(result);
            JSONObject resultJson = reader.getJSONObject("result");
            String sucessMessage = resultJson.getString("sucess");
            if (sucessMessage.equals("1"))
            {

                truckType1 = resultJson.getString("type_1");
                truckType2 = resultJson.getString("type_2");
                truckType3 = resultJson.getString("type_3");
                System.out.println("inside sucess:: " + truckType1 + "\n2nd:: " + truckType2 + "\n3rd:: " + truckType3);
                saveTruckType1(truckType1);
                saveTruckType2(truckType2);
                saveTruckType3(truckType3);

                // Points TowingOptionActivity's three static preference fields at the same
                // PrefsFile store and reads each type back for logging, so afterwards all three
                // fields refer to one file.
                TowingOptionActivity.loginPrefs = this.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
                String type1 = TowingOptionActivity.loginPrefs.getString("truck_type_1", null);

                System.out.println("type 1stt is :: " + type1);

                TowingOptionActivity.tripPrefs = this.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
                String type2 = TowingOptionActivity.tripPrefs.getString("truck_type_2", null);

                System.out.println("type 2nd is :: " + type2);

                TowingOptionActivity.locationPrefs = this.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
                String type3 = TowingOptionActivity.locationPrefs.getString("truck_type_3", null);

                System.out.println("type 3rd is :: " + type3);

                // Saved before startActivity, so the ids are already in preferences when the next
                // screen starts.
                PrefsStore.setCustomerId(this, selectedCustomerId);
                PrefsStore.setChosenCar(this, selectedVehicleId);
                System.out.println("Chosen item id & cust id:: " + selectedVehicleId + " & " + selectedCustomerId);

                Intent intent = new Intent(this, PickupActivity.class);
                startActivity(intent);

            }
            else if (sucessMessage.equals("0"))
            {
                Toast.makeText(this, "Please check portal.\nYou have already booked a Tow Truck.", Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * commit writes synchronously before returning, so the read-back in handleBookingResponse sees
     * the value; each of the three savers opens its own editor and commits one key.
     */
    private void saveTruckType3(String type)
    {
        SharedPreferences.Editor editor = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit();
        editor.putString("truck_type_3", type);
        System.out.println("3rd value:: ");

        editor.commit();
    }

    /**
     * Same as saveTruckType3, for key truck_type_2.
     */
    private void saveTruckType2(String type)
    {
        SharedPreferences.Editor editor = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit();
        editor.putString("truck_type_2", type);
        System.out.println("2nd value:: ");

        editor.commit();
    }

    /**
     * Same as saveTruckType3, for key truck_type_1; handleBookingResponse calls the three savers
     * in order 1, 2, 3.
     */
    private void saveTruckType1(String type)
    {
        SharedPreferences.Editor editor = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit();
        editor.putString("truck_type_1", type);
        System.out.println("1st value:: ");

        editor.commit();
    }


    /**
     * Builds either the vehicle screen or the offline screen depending on connectivity. Online it
     * sets the layout, title, drawer and header, then requests location, binds views through
     * initViews and starts VehicleListTask. initViews must come after the header views are found
     * here, because it loads the photo and name into them.
     */
    private void setupScreen()
    {
        NetworkChecker internetChecker = new NetworkChecker();
        if (internetChecker.isNetworkAvailable(this))
        {
            setContentView(R.layout.activity_existing_vehicle);

            selectedLang = PrefsStore.getChosenLanguage(this);
            System.out.println("Value of selected_lang from sharedprreferences::" + selectedLang);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Only the codes en, hi and mr set a title; any other code keeps the toolbar's title
            // from the layout.
            if (selectedLang.equals("en"))
            {
                toolbar.setTitle("Vehicle Info");
            }
            else if (selectedLang.equals("hi"))
            {
                toolbar.setTitle("\u0935\u093e\u0939\u0928 \u0915\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940");
            }
            else if (selectedLang.equals("mr"))
            {
                toolbar.setTitle("\u0935\u093e\u0939\u0928\u093e\u0902\u091a\u0940 \u092e\u093e\u0939\u093f\u0924\u0940");
            }
            setSupportActionBar(toolbar);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The toggle ties the toolbar's home button to the drawer, and syncState draws its
            // indicator for the drawer's current open or closed state.
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // The header views live in header 0 of the navigation view, not in the content layout,
            // so they are looked up there.
            View hView = navigationView.getHeaderView(0);
            profileImage = (ImageView) hView.findViewById(R.id.ivClientPic);
            defaultProfileImage = (ImageView) hView.findViewById(R.id.ivDefaultPic);
            userNameView = (TextView) hView.findViewById(R.id.txtvUname);

            requestLocation();
            initViews();
            // An empty String array, so the raw task's cast to String[] in doInBackground
            // succeeds.
            new VehicleListTask().execute(new String[0]);
        }
        else
        {
            // Replaces the layout set in onCreate, so on this path initViews never runs and no
            // vehicle views are bound.
            setContentView(R.layout.failure_layout);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout);
            // refreshButton is compared by identity in onClick, whose branch for it
            // sets the screen up again.
            refreshButton = (Button) findViewById(R.id.refresh);
            refreshButton.setOnClickListener(this);
            Snackbar snackbar = Snackbar.make(relativeLayout, "Please Connect to Internet", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }


    /**
     * Must run after initViews has found every view it sets; it picks among the same three
     * language codes as the title.
     */
    private void applyLanguageText()
    {

        if (selectedLang.equals("en"))
        {

            setEnglishText();
        }
        else if (selectedLang.equals("hi"))
        {
            setHindiText();
        }
        else if (selectedLang.equals("mr"))
        {
            setMarathiText();
        }
    }

    /**
     * Sets the same ten views as setEnglishText, with the text used for language code hi.
     */
    private void setHindiText()
    {
        addNewVehicleButton.setText("\u0928\u092f\u093e \u0935\u093e\u0939\u0928 \u091c\u094b\u0921\u093c\u0947\u0902");
        orView.setText("- \u092f\u093e -");
        selectTitleView.setText("\u092e\u094c\u091c\u0942\u0926\u093e \u0935\u093e\u0939\u0928 \u0915\u093e \u091a\u092f\u0928 \u0915\u0930\u0947");
        vehicleNoView.setText("\u0935\u093e\u0939\u0928 \u0928\u0902\u092c\u0930");
        modelNameView.setText("\u0935\u093e\u0939\u0928 \u092e\u0949\u0921\u0932 \u0915\u093e \u0928\u093e\u092e");
        towingReasonView.setText("\u091f\u094b\u0935\u093f\u0902\u0917 \u0915\u093e\u0930\u0923");
        breakdownRadio.setText("\u092c\u094d\u0930\u0947\u0915 \u0921\u093e\u0909\u0928");
        accidentRadio.setText("\u0926\u0941\u0930\u094d\u0918\u091f\u0928\u093e");
        nextButton.setText("\u0906\u0917\u0947 \u092c\u095d\u0947");
        noVehicleView.setText("\u0906\u092a\u0928\u0947 \u0915\u094b\u0908 \u0935\u093e\u0939\u0928 \u0928\u0939\u0940\u0902 \u091c\u094b\u0921\u093c\u093e. \u0915\u0943\u092a\u092f\u093e \u0906\u0917\u0947 \u092c\u0922\u093c\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0935\u093e\u0939\u0928 \u091c\u094b\u0921\u093c\u0947\u0902");


    }

    /**
     * Sets the same ten views as setEnglishText, with the text used for language code mr.
     */
    private void setMarathiText()
    {
        addNewVehicleButton.setText("\u0928\u0935\u0940\u0928 \u0935\u093e\u0939\u0928 \u091c\u094b\u0921\u093e");
        orView.setText("- \u0915\u093f\u0902\u0935\u093e -");
        selectTitleView.setText("\u0935\u093f\u0926\u094d\u092f\u092e\u093e\u0928 \u0935\u093e\u0939\u0928 \u0928\u093f\u0935\u0921\u093e");
        vehicleNoView.setText("\u0935\u093e\u0939\u0928 \u0915\u094d\u0930\u092e\u093e\u0902\u0915");
        modelNameView.setText("\u0935\u093e\u0939\u0928 \u092e\u0949\u0921\u0947\u0932 \u0928\u093e\u0935");
        towingReasonView.setText("\u091f\u094b\u0935\u093f\u0902\u0917 \u0915\u093e\u0930\u0923");
        breakdownRadio.setText("\u092c\u094d\u0930\u0947\u0915 \u0921\u093e\u0909\u0928");
        accidentRadio.setText("\u0905\u092a\u0918\u093e\u0924");
        nextButton.setText("\u092a\u0941\u0922\u0947 \u091c\u093e");
        noVehicleView.setText("\u0906\u092a\u0932\u094d\u092f\u093e\u0915\u0921\u0947 \u090f\u0915\u0939\u0940 \u0935\u093e\u0939\u0928 \u091c\u094b\u0921\u0932\u0947\u0932\u0947 \u0906\u0939\u0947. \u0915\u0943\u092a\u092f\u093e \u092a\u0941\u0922\u0947 \u091a\u093e\u0932\u0942 \u0920\u0947\u0935\u0923\u094d\u092f\u093e\u0938\u093e\u0920\u0940 \u0935\u093e\u0939\u0928 \u091c\u094b\u0921\u093e.");

    }

    /**
     * Text for language code en; the hi and mr setters fill the same views in the same order.
     */
    private void setEnglishText()
    {
        addNewVehicleButton.setText("Add New Vehicle");
        orView.setText("- OR -");
        selectTitleView.setText("Select Existing Vehicle");
        vehicleNoView.setText("Vehicle No");
        modelNameView.setText("Model Name");
        towingReasonView.setText("Towing Reason");
        breakdownRadio.setText("Break Down");
        accidentRadio.setText("Accident");
        nextButton.setText("NEXT");
        noVehicleView.setText("You have no added vehicle. Please add vehicle to proceed.");

    }

    /**
     * On API 23 and later without coarse location permission, asks for coarse and fine location
     * with request code 1 and leaves latitude and longitude unchanged. Otherwise it reads one fix
     * from LocationTracker into the static strings, for example 18.52 becoming "18.52".
     */
    private void requestLocation()
    {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            String[] permissions =
                    {
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    };
            requestPermissions(permissions, 1);
        }
        else
        {
            LocationTracker gps = new LocationTracker(SampleActivity.this);
            // check if GPS enabled
            if (gps.canGetLocation())
            {
                double lat = gps.getLatitude();
                double lon = gps.getLongitude();
                latitude = Double.toString(lat);
                longitude = Double.toString(lon);
                System.out.println("latlong by gpstracker:: " + latitude + "\t" + longitude);
            }
            else
            {
                // can't get location
                gps.showSettingsAlert();
            }
            // Stopped in both branches so the tracker does not go on listening after this single
            // read.
            gps.stopUsingGPS();
        }
    }

    /**
     * Binds the content views, wires clicks and applies language text, then reads the user's id,
     * photo, names and transaction id from PrefsStore into static fields. It needs setContentView
     * and the header lookups in setupScreen to have run first. reasonGroup is bound last, but
     * still before the vehicle list task that toggles its visibility can report back.
     */
    private void initViews()
    {
        Log.d(logTag, "Initialising veriables in INIT method: ");
        addNewVehicleButton = (Button) findViewById(R.id.btnAddNewVehicle);
        nextButton = (Button) findViewById(R.id.btnGoNext);
        vehicleListView = (ListView) findViewById(R.id.lvPresentCar);
        vehicleNoView = (TextView) findViewById(R.id.tvCol1);
        modelNameView = (TextView) findViewById(R.id.tvCol2);
        selectTitleView = (TextView) findViewById(R.id.tvSelectt);
        towingReasonView = (TextView) findViewById(R.id.txtvReason);
        orView = (TextView) findViewById(R.id.tvOr);
        breakdownRadio = (RadioButton) findViewById(R.id.rdbOne);
        accidentRadio = (RadioButton) findViewById(R.id.rdbTwo);
        noVehicleView = (TextView) findViewById(R.id.tvNoAddedCar);
        callOperatorButton = (Button) findViewById(R.id.btnCall_Operator);

        callOperatorButton.setOnClickListener(this);
        addNewVehicleButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        applyLanguageText();

        userId = PrefsStore.getCustomerId(this);
        System.out.println("Value of User id using shared pref: " + userId);
        userPhotoUrl = PrefsStore.getCustomerImage(this);
        firstName = PrefsStore.getCustomerFname(this);
        lastName = PrefsStore.getCustomerLname(this);
        System.out.println("Value of User phot in drawer screen using shared pref: " + userPhotoUrl + "\nuser first name:: " + firstName + " & las name:: " + lastName);
        transactionId = PrefsStore.getTransactionId(this);
        // An empty photo URL falls back to the bundled user drawable; clearing the image first
        // keeps an older picture from showing while Picasso loads.
        if (userPhotoUrl.equals(""))
        {
            profileImage.setImageDrawable(null);
            profileImage.setVisibility(View.VISIBLE);
            Picasso.with(this).load(R.drawable.user).into(profileImage);
        }

        else
        {
            profileImage.setImageDrawable(null);
            profileImage.setVisibility(View.VISIBLE);
            Picasso.with(this).load(userPhotoUrl).into(profileImage);
        }

        userNameView.setText(firstName + " " + lastName);

        reasonGroup = (RadioGroup) findViewById(R.id.rdgReason);

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Converts the checked id to the button's position among the group's children, so
                // the reason follows layout order rather than button ids. Position 0 leads to
                // SelectVehicleTask and position 1 to AccidentActivity in onClick; any other
                // position leaves reasonType and AddVehicleActivity's static towReasonCode
                // unchanged.
                View radioButton = reasonGroup.findViewById(checkedId);
                int index = reasonGroup.indexOfChild(radioButton);


                switch (index)
                {
                    case 0: // first button
                        reasonType = index;
                        AddVehicleActivity.towReasonCode = "0";
                        break;

                    case 1: // secondbutton

                        reasonType = index;
                        AddVehicleActivity.towReasonCode = "1";
                        break;

                }
            }
        });

    }

    /**
     * Creates a fresh dialog on each call and keeps only the newest in progressDialog.
     */
    private void showProgressDialog()
    {
        Log.v(logTag, String.format("showProgressDialog"));
        progressDialog = new ProgressDialog(SampleActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();

    }

    /**
     * Expects showProgressDialog to have run first; it dismisses whichever dialog the field
     * currently holds.
     */
    private void dismissProgressDialog()
    {
        Log.v(logTag, String.format("dismissProgressDialog"));
        progressDialog.dismiss();
    }

    /**
     * Every item needs connectivity; without it only a toast appears. The drawer closes on every
     * path, and returning true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (internetChecker.isNetworkAvailable(this))
        {
            if (id == R.id.nav_booktruck)
            {
                // This opens a new copy of this activity on top. It shares and reloads the static
                // string fields.
                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                startActivity(intent);
            }
            else if (id == R.id.nav_currentbooking)
            {
                System.out.println("Value of trnsaction_id from sharedprreferences in drawer ::" + transactionId);
                // The current-booking screen opens only when a non-empty transaction id is stored;
                // both extras are passed as strings.
                if (transactionId == null || transactionId.equals(""))
                {
                    Toast.makeText(this, "Please select vehicle to proceed", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intent = new Intent(SampleActivity.this, TowingTruckArrivingActivity.class);
                    intent.putExtra("u_selected_wait_flag", "0");
                    intent.putExtra("screenshot_flag", "1");
                    startActivity(intent);
                }
            }
            else if (id == R.id.nav_myprof)
            {
                Intent intent = new Intent(SampleActivity.this, UserProfileActivity.class);
                startActivity(intent);
            }
            else if (id == R.id.nav_bookinghistory)
            {
                Intent intent = new Intent(SampleActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
            else if (id == R.id.nav_logout)
            {
                // Hands the current language code and user id to LogoutDialog.
                LogoutDialog logout = new LogoutDialog(SampleActivity.this, selectedLang);
                logout.showLogoutDialog(userId);
            }
            else if (id == R.id.nav_Notifications)
            {
                Intent intent = new Intent(SampleActivity.this, NotificationListActivity.class);
                startActivity(intent);
            }

        }
        else
        {
            Toast.makeText(this, getResources().getString(R.string.InternetChecking), Toast.LENGTH_SHORT).show();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;

    }

    /**
     * If either the call or the camera permission is missing, requests both with code 2 and then
     * builds a dial intent, which starts only if call permission alone is already held. With both
     * granted it places a direct call to the number in the calling_no string resource.
     * onRequestPermissionsResult handles only code 1, so granting here does not itself start a
     * call.
     */
    public void callOperator()
    {
        if (!AccidentActivity.hasPermissions(this, requiredPermissions))
        {
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + getResources().getString(R.string.calling_no)));
            // Checked again right before startActivity because ACTION_CALL needs CALL_PHONE;
            // without it the method returns silently.
            if (ActivityCompat.checkSelfPermission(SampleActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }
            startActivity(intent);
            return;
        }
        // Reached only after the permission request above.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + getResources().getString(R.string.calling_no)));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
        {
            startActivity(intent);
        }
    }

    /**
     * Closes an open drawer first; otherwise sends the user to the home screen instead of
     * finishing, so this activity stays in its task.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }

    }

    @Override
    public void onClick(View v)
    {
        // The view is matched by identity against this instance's buttons. Each branch is a separate
        // if, and only one can match a given view.
        if (v == addNewVehicleButton)
        {
            // A non-empty stored transaction id blocks adding a vehicle; the next button uses the
            // same guard.
            if (transactionId == null || transactionId.equals(""))
            {
                Intent intent = new Intent(SampleActivity.this, AddVehicleActivity.class);
                startActivity(intent);
            }
            else
            {
                Toast.makeText(this, "You have already booked a trip.\nPlease check current status.", Toast.LENGTH_SHORT).show();
            }

        }
        if (v == nextButton)
        {
            System.out.println("Value of transaction id is inn Exiisting activity:: " + transactionId);
            if (transactionId == null || transactionId.equals(""))
            {

                // Only the customer id is tested; a row tap sets it together with the vehicle id.
                if (selectedCustomerId == null || selectedCustomerId.equals(""))
                {
                    System.out.println("Selected vehicle id:: " + selectedCustomerId);
                    Toast.makeText(SampleActivity.this, "Please Select Vehicle", Toast.LENGTH_SHORT).show();
                }
                else
                {

                    // The dialog is shown here because SelectVehicleTask does not show one itself;
                    // its onPostExecute dismisses it.
                    if (reasonType == 0)
                    {
                        showProgressDialog();
                        new SelectVehicleTask().execute(new String[0]);
                    }
                    else if (reasonType == 1)
                    {
                        // The accident path makes no server call here; both ids travel to the next
                        // screen as extras.
                        Intent intent = new Intent(SampleActivity.this, AccidentActivity.class);
                        intent.putExtra("chosen_itemId", selectedVehicleId);
                        intent.putExtra("chosen_custId", selectedCustomerId);
                        System.out.println("Chosen item id & cust id if chk reason is accident:: " + selectedVehicleId + " & " + selectedCustomerId );
                        startActivity(intent);
                    }

                }
            }
            else
            {
                Toast.makeText(this, "You have already booked a trip.\nPlease check current status.", Toast.LENGTH_SHORT).show();
            }

        }
        if (v == callOperatorButton)
        {
            callOperator();
        }
        if (v == refreshButton)
        {
            setupScreen();
        }
    }

    /**
     * The layout is set here and again inside setupScreen, which swaps in the offline layout when
     * there is no connection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        System.out.print("In Existing ");
        setContentView(R.layout.activity_existing_vehicle);
        setupScreen();

    }

    /**
     * Returns true without inflating any menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Leaves every item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only on request code 1 from requestLocation: if the first permission is granted it
     * starts another VehicleListTask, and if it is denied it shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 1)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                new VehicleListTask().execute(new String[0]);

            }
            else
            {
                Toast.makeText(this, "Until you grant the permission, we cannot display the names", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
