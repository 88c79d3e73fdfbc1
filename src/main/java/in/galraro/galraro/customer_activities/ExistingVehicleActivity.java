/*
 * Shows the signed-in customer's saved vehicles on a screen with a navigation drawer. The customer
 * picks a vehicle and a towing reason; a breakdown goes through a server check to PickupActivity,
 * and an accident goes to AccidentActivity. On create, setupScreen either builds the full screen
 * and starts VehicleInfoTask to fetch the vehicle list, or shows a failure layout with a refresh
 * button when offline. The chosen vehicle, tow reason and customer and transaction ids sit in
 * fields, many of them static, which list clicks, radio changes and onClick all read. PrefsStore
 * and the "PrefsFile" preferences hand the chosen car, customer id and truck types to later
 * screens.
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
 * The activity is its own listener for both drawer item clicks and button clicks. That is why
 * onClick tells buttons apart by comparing the clicked view with the stored button fields.
 */
public class ExistingVehicleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {

    ImageView clientPicView,defaultPicView;
    /**
     * These widgets are static, so every instance shares them. Each call to initViews or
     * setupScreen overwrites them with the views of the instance that made the call.
     */
    private static Button addVehicleButton,nextButton,refreshButton,callOperatorButton;
    private static ListView vehicleList;
    private static TextView vehicleNoLabel,userNameView,modelNameLabel,noVehicleMessage,selectExistingLabel,reasonLabel,orLabel;
    private static RadioButton breakdownRadio,accidentRadio;
    private static RadioGroup reasonGroup;
    /**
     * Index of the checked child in reasonGroup: 0 for the first radio button and 1 for the
     * second. It starts at 0, so if no reason is checked, NEXT follows the breakdown path.
     */
    int reasonIndex;
    /**
     * Both permissions are requested together when dialling the operator. The call only goes ahead
     * once AccidentActivity.hasPermissions accepts the whole array.
     */
    String[] callPermissions={Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA};
    /**
     * Request code used for the call permissions. onRequestPermissionsResult acts only on code 1,
     * so a result with this code is ignored.
     */
    private static int callPermissionRequestCode=2;
    public static String logTag ="ExistingVehicle";
    /**
     * Copied from PrefsStore in initViews. A non-empty transactionId blocks both adding a vehicle
     * and going NEXT.
     */
    private static String transactionId,userId,userPhoto,firstName,lastName;
    ProgressDialog progressDialog;
    /**
     * selectedItemId and selectedCustId are set by list item clicks and must both be non-empty
     * before NEXT does anything. selectedItemId is reset to "" after a successful selection
     * response. language is one of "en", "hi" or "mr" for any localized text to change.
     */
    private static  String selectedItemId=null,selectedCustId,language;
    NetworkChecker connectionChecker= new NetworkChecker();
    /**
     * Filled as decimal strings by requestLocation when LocationTracker can give a fix. Otherwise
     * they keep their previous static values.
     */
    private static String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Calling the setup Screen method
        setupScreen();
    }

    /**
     * Builds the screen, or the offline fallback. It is called from onCreate and again by the
     * refresh button, so it must run safely more than once. The steps are ordered: the layout must
     * be set before any findViewById; the drawer header views must exist before initViews loads
     * the photo and name into them; the vehicle fetch starts last, once the views it fills are
     * bound.
     */
    private void setupScreen() {
        //If user is online then setup the next screen
        if(new NetworkChecker().isNetworkAvailable(this)){
            // The layout is set before language-dependent work, because localizeMenu and initViews
            // look up buttons inside this layout.
            setContentView(R.layout.activity_existing_vehicle);
            language = PrefsStore.getChosenLanguage(this);
            System.out.println("Value of selected_lang from sharedprreferences::" + language);
            Toolbar toolbar = findViewById(R.id.toolbar);
            // Any language code other than these three leaves the toolbar title as defined in the
            // layout.
            if (language.equals("en")) {
                toolbar.setTitle("Vehicle Info");
            } else if (language.equals("hi")) {
                toolbar.setTitle("वाहन की जानकारी");
            } else if (language.equals("mr")) {
                toolbar.setTitle("वाहनांची माहिती");
            }
            setSupportActionBar(toolbar);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            View hView = navigationView.getHeaderView(0);
            clientPicView= hView.findViewById(R.id.ivClientPic);
            defaultPicView= hView.findViewById(R.id.ivDefaultPic);
            userNameView = hView.findViewById(R.id.txtvUname);
            // Called before initViews; it relies on language already being read from PrefsStore
            // above.
            localizeMenu(navigationView.getMenu());
            // Runs before initViews. If it asks for location permission, the result comes back
            // later through onRequestPermissionsResult with code 1.
            requestLocation();
            initViews();
            // Loads the vehicle list at once. A later grant of location permission starts the same
            // task a second time.
            new VehicleInfoTask().execute();
        }
        else {
            // Offline: the whole content is replaced with the failure layout. Only the refresh
            // button is wired, and its click re-runs setupScreen through onClick.
            setContentView(R.layout.failure_layout);
            RelativeLayout failureLayout= findViewById(R.id.layout);
            refreshButton=findViewById(R.id.refresh);
            refreshButton.setOnClickListener(this);
            Snackbar snackbar= Snackbar.make(failureLayout,"Please Connect to Internet",Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Sets Hindi or Marathi titles on the drawer menu and relabels the call and chat buttons.
     * English keeps the texts already defined in the layout and menu, so its branch is empty.
     */
    private void localizeMenu(Menu menu) {
        if (language.equals("en")) {
        } else if (language.equals("hi")) {
            ((Button) findViewById(R.id.btnCall_Operator)).setText("कॉल");
            ((Button) findViewById(R.id.bnt_chat)).setText("बातचीत");
            menu.findItem(R.id.nav_booktruck).setTitle("\u092c\u0941\u0915 \u091f\u094b \u091f\u094d\u0930\u0915");
            menu.findItem(R.id.nav_currentbooking).setTitle("मेरी कार ट्रैक करें");
            menu.findItem(R.id.nav_myprof).setTitle("मेरी प्रोफाइल");
            menu.findItem(R.id.nav_bookinghistory).setTitle("सवारी इतिहास");
            menu.findItem(R.id.nav_Notifications).setTitle("सूचनाएं");
            menu.findItem(R.id.nav_logout).setTitle("\u0932\u094b\u0917 \u0906\u0909\u091f");
        } else if (language.equals("mr")) {
            ((Button) findViewById(R.id.btnCall_Operator)).setText("कॉल करा");
            ((Button) findViewById(R.id.bnt_chat)).setText("बातचीत");
            menu.findItem(R.id.nav_booktruck).setTitle("\u092c\u0941\u0915 \u091f\u094b \u091f\u094d\u0930\u0915");
            menu.findItem(R.id.nav_currentbooking).setTitle("माझी कार ट्रॅक");
            menu.findItem(R.id.nav_myprof).setTitle("माझी प्रोफिले ");
            menu.findItem(R.id.nav_bookinghistory).setTitle("आधीचे प्रवास ");
            menu.findItem(R.id.nav_Notifications).setTitle("सूचना");
            menu.findItem(R.id.nav_logout).setTitle("बाहेर पडणे");
        }
    }

    /**
     * Binds the screen widgets to the static fields and attaches the click listeners. It then
     * reads the customer's profile and transaction id from PrefsStore and fills the drawer header.
     * Finally it attaches the tow-reason listener that keeps reasonIndex and
     * AddVehicleActivity.towReasonCode in step.
     */
    private void initViews() {
        Log.d(logTag, "Initialising veriables in INIT method: ");
        addVehicleButton= findViewById(R.id.btnAddNewVehicle);
        nextButton= findViewById(R.id.btnGoNext);
        vehicleList= findViewById(R.id.lvPresentCar);
        vehicleNoLabel= findViewById(R.id.tvCol1);
        modelNameLabel= findViewById(R.id.tvCol2);
        selectExistingLabel= findViewById(R.id.tvSelectt);
        reasonLabel=findViewById(R.id.txtvReason);
        orLabel=findViewById(R.id.tvOr);
        breakdownRadio=findViewById(R.id.rdbOne);
        accidentRadio=findViewById(R.id.rdbTwo);
        noVehicleMessage=findViewById(R.id.tvNoAddedCar);
        callOperatorButton=findViewById(R.id.btnCall_Operator);
        callOperatorButton.setOnClickListener(this);
        addVehicleButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Must come after the findViewById calls above, because the set*Texts methods write
        // straight into those static fields.
        localizeTexts();
        findViewById(R.id.bnt_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chat = new Intent(ExistingVehicleActivity.this, Chat.class);
                startActivity(chat);
            }
        });
        // Profile values come from PrefsStore each time the screen is built. The header therefore
        // shows whatever a profile edit or login last stored.
        userId = PrefsStore.getCustomerId(ExistingVehicleActivity.this);
        System.out.println("Value of User id using shared pref: " + userId);
        userPhoto = PrefsStore.getCustomerImage(ExistingVehicleActivity.this);
        firstName= PrefsStore.getCustomerFname(ExistingVehicleActivity.this);
        lastName= PrefsStore.getCustomerLname(ExistingVehicleActivity.this);
        System.out.println("Value of User phot in drawer screen using shared pref: " + userPhoto+"\nuser first name:: "+firstName+" & las name:: "+lastName);
        transactionId=PrefsStore.getTransactionId(ExistingVehicleActivity.this);
        // A caller that passes isCancel="1" has cancelled a trip. Blanking the stored transaction
        // id here unblocks the Add Vehicle and NEXT buttons in onClick.
        Intent intent=getIntent();
        if(intent.getStringExtra("isCancel")!=null&&intent.getStringExtra("isCancel").equals("1")) {
            // clear transaction id in shared preferences
            PrefsStore.setTransactionId(ExistingVehicleActivity.this, "");
            transactionId = PrefsStore.getTransactionId(ExistingVehicleActivity.this);
            System.out.println("transaction id after cancel  :: " + transactionId);
        }
        // An empty stored photo shows the bundled user drawable. Any other value is handed to
        // Picasso as a path to load.
        if (userPhoto.equals("")){
            clientPicView.setImageDrawable(null);
            clientPicView.setVisibility(View.VISIBLE);
            Picasso.with(ExistingVehicleActivity.this).load(R.drawable.user).into(clientPicView);
        }else {
            clientPicView.setImageDrawable(null);
            clientPicView.setVisibility(View.VISIBLE);
            Picasso.with(ExistingVehicleActivity.this).load(userPhoto).into(clientPicView);
        }
        userNameView.setText(firstName+" "+lastName);
        // The listener turns the checked radio button into its position in the group. Position 0
        // stores tow reason code "0", position 1 stores "1", and any other child leaves both
        // values unchanged.
        reasonGroup= findViewById(R.id.rdgReason);
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton=reasonGroup.findViewById(checkedId);
                int index=reasonGroup.indexOfChild(radioButton);
                switch (index){
                    case 0:
                        reasonIndex=index;
                        AddVehicleActivity.towReasonCode="0";
                        break;
                    case 1:
                        reasonIndex=index;
                        AddVehicleActivity.towReasonCode="1";
                        break;
                }
            }
        });
    }


    /**
     * Picks one of the three text sets from language. Any other code leaves the layout's own texts
     * in place.
     */
    private void localizeTexts() {
        if (language.equals("en")) {
            setEnglishTexts();
        } else if (language.equals("hi")) {
            setHindiTexts();
        } else if (language.equals("mr")) {
            setMarathiTexts();
        }
    }

    private void setHindiTexts() {
        addVehicleButton.setText("\u0928\u092f\u093e \u0935\u093e\u0939\u0928 \u091c\u094b\u0921\u093c\u0947\u0902");
        orLabel.setText("- या -");
        selectExistingLabel.setText("मौजूदा वाहन का चयन करे");
        vehicleNoLabel.setText("वाहन नंबर");
        modelNameLabel.setText("वाहन मॉडल का नाम");
        reasonLabel.setText("टोविंग कारण");
        breakdownRadio.setText("ब्रेक डाउन");
        accidentRadio.setText("दुर्घटना");
        nextButton.setText("\u0906\u0917\u0947 \u092c\u095d\u0947");
        noVehicleMessage.setText("\u0906\u092a\u0928\u0947 \u0915\u094b\u0908 \u0935\u093e\u0939\u0928 \u0928\u0939\u0940\u0902 \u091c\u094b\u0921\u093c\u093e. \u0915\u0943\u092a\u092f\u093e \u0906\u0917\u0947 \u092c\u0922\u093c\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0935\u093e\u0939\u0928 \u091c\u094b\u0921\u093c\u0947\u0902");
    }

    private void setMarathiTexts() {
        addVehicleButton.setText("नवीन वाहन जोडा");
        orLabel.setText("- किंवा -");
        selectExistingLabel.setText("विद्यमान वाहन निवडा");
        vehicleNoLabel.setText("वाहन क्रमांक");
        modelNameLabel.setText("वाहन मॉडेल नाव");
        reasonLabel.setText("टोविंग कारण");
        breakdownRadio.setText("ब्रेक डाउन");
        accidentRadio.setText("अपघात");
        nextButton.setText("पुढे जा");
        noVehicleMessage.setText("आपल्याकडे एकही वाहन जोडलेले आहे. कृपया पुढे चालू ठेवण्यासाठी वाहन जोडा.");
    }

    private void setEnglishTexts() {
        addVehicleButton.setText("Add New Vehicle");
        orLabel.setText("- OR -");
        selectExistingLabel.setText("Select Existing Vehicle");
        vehicleNoLabel.setText("Vehicle No");
        modelNameLabel.setText("Model Name");
        reasonLabel.setText("Towing Reason");
        breakdownRadio.setText("Break Down");
        accidentRadio.setText("Accident");
        nextButton.setText("NEXT");
        noVehicleMessage.setText("You have no added vehicle. Please add vehicle to proceed.");
    }

    /**
     * Gets a single location fix when permission is already held. On Android 6.0 (API 23) and
     * above without coarse location, it asks for coarse and fine location under request code 1
     * instead.
     */
    private void requestLocation() {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            requestPermissions(permissions, 1);
        } else {
            // The tracker is created, read once and stopped straight away. No updates are kept
            // running after this method returns.
            LocationTracker gpsTracker = new LocationTracker(this);
            if (gpsTracker.canGetLocation()) {
                latitude = Double.toString(gpsTracker.getLatitude());
                longitude = Double.toString(gpsTracker.getLongitude());
                System.out.println("latlong by gpstracker:: " + latitude + "\t" + longitude);
            } else {
                // With no available provider, the tracker shows its own settings alert, and
                // latitude and longitude are not updated.
                gpsTracker.showSettingsAlert();
            }
            gpsTracker.stopUsingGPS();
        }
    }

    /**
     * Back closes the drawer if it is open. Otherwise it starts the home screen in a new task
     * rather than finishing, so this activity stays in the back stack.
     */
    @Override
    public void onBackPressed() {

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    /**
     * Returns true without inflating a menu, so the toolbar shows no options items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles drawer items, but only while online; offline it shows a toast. In both cases the
     * drawer is closed and true is returned, marking the item as handled. The screen texts are
     * re-applied first in the current language.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

            if (language.equals("en")) {
                setEnglishTexts();
            } else if (language.equals("hi")) {
                setHindiTexts();
            } else if (language.equals("mr")) {
                setMarathiTexts();
            }

        if (connectionChecker.isNetworkAvailable(this)) {
            if (id == R.id.nav_booktruck) {
                // Starts a new instance of this same activity. It rebuilds the screen and fetches
                // the vehicle list again.
                Intent intent = new Intent(ExistingVehicleActivity.this, ExistingVehicleActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_currentbooking) {
                System.out.println("Value of trnsaction_id from sharedprreferences in drawer ::" + transactionId);
                // The transaction id is re-read here because another screen may have set or
                // cleared it since initViews ran. The tracking screen opens only when an id is
                // stored.
                transactionId = PrefsStore.getTransactionId(ExistingVehicleActivity.this);
                System.out.println("transaction id is :: " + transactionId);
                if (transactionId == null || transactionId.equals("")) {
                    Toast.makeText(ExistingVehicleActivity.this, "Please select vehicle to proceed", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ExistingVehicleActivity.this, TowingTruckArrivingActivity.class);
                    intent.putExtra("u_selected_wait_flag", "0");
                    intent.putExtra("screenshot_flag", "1");
                    startActivity(intent);
                }

            } else if (id == R.id.nav_myprof) {
                Intent intent = new Intent(ExistingVehicleActivity.this, UserProfileActivity.class);
                startActivity(intent);

            } else if (id == R.id.nav_bookinghistory) {
                Intent intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);

            } else if (id == R.id.nav_logout) {
                // The dialog gets the current language and the customer id loaded in initViews.
                new LogoutDialog(this, language).showLogoutDialog(userId);
            } else if (id == R.id.nav_Notifications) {
                Intent intent = new Intent(this, NotificationListActivity.class);
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.InternetChecking), Toast.LENGTH_SHORT).show();
        }

            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            return true;

    }



    /**
     * Fetches the customer's vehicles on a background thread, then fills the list on the UI
     * thread. The progress dialog covers the whole request.
     */
    private class VehicleInfoTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Log.d(logTag, "In DoinBackground:: ");
            System.out.println("Value fetched in User id:: " + userId);
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("action", "get_vehicle_info"));
            postParameters.add(new BasicNameValuePair("user_id", userId));
            HttpPoster httpPoster = new HttpPoster();
            // Posts action=get_vehicle_info with the static userId, so initViews must have run
            // before execute. The raw response string is handed on unchanged to onPostExecute.
            String response = httpPoster.post("https://service.example/webservice/webservice1.php", postParameters);
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            onVehicleInfoResult((String) o);
        }

        /**
         * Dismisses the dialog that onPreExecute opened before loadVehicles changes the views.
         */
        private void onVehicleInfoResult(String response) {
            super.onPostExecute(response);
            Log.d(logTag, "OnPostExecute: ");
            dismissProgressDialog();
            loadVehicles(response);
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field. dismissProgressDialog closes only
     * the most recently shown dialog.
     */
    private void showProgressDialog() {
        Log.v(logTag,
                String.format("showProgressDialog"));
        progressDialog = new ProgressDialog(
                this
        );
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();
    }

    /**
     * Expects showProgressDialog to have run first. Both tasks call this when their result
     * arrives.
     */
    private void dismissProgressDialog() {
        Log.v(logTag,
                String.format("dismissProgressDialog"));
        progressDialog.dismiss();
    }

    /**
     * Parses the vehicle response and switches the screen between two states. When result.sucess
     * is "1", it shows the list, NEXT and the reason controls. For any other status it shows only
     * the no-vehicle message. Any parse failure is printed, and the views stay as they were.
     */
    private void loadVehicles(String response) {
        Log.d(logTag, "Existing Vehicle response: ");
        try {
            JSONObject root=new JSONObject(response);
            JSONObject result=root.getJSONObject("result");
            // The status key is read as "sucess", exactly as the server's JSON spells it. Any
            // other spelling would throw and end up in the catch below.
            String status=result.getString("sucess");
            final ArrayList<TripDetails> vehicles=new ArrayList<>();

            if(status.equals("1")){
                noVehicleMessage.setVisibility(View.GONE);

                vehicleList.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                reasonLabel.setVisibility(View.VISIBLE);
                reasonGroup.setVisibility(View.VISIBLE);

                // Each element must carry all six keys read below; one missing key throws and
                // leaves the list unfilled.
                JSONArray dataArray= result.getJSONArray("data");
                vehicles.clear();
                for(int i=0;i<dataArray.length();i++) {
                    JSONObject jsonObject=dataArray.getJSONObject(i);
                    String vehicleId = jsonObject.getString("id");
                    String custId = jsonObject.getString("cust_id");
                    String vehicleNumber = jsonObject.getString("vehicle_number");
                    String modelId = jsonObject.getString("model_id");
                    String model = jsonObject.getString("model");
                    String model_name = jsonObject.getString("model_name");
                    // The vehicle fields are stored in TripDetails setters: vehicle id in
                    // pickupAddress, customer id in dropAddress, model name in rating, model id in
                    // contactNumber and vehicle number in paymentMode. The item click below and
                    // VehicleAdapter read them back through the same fields. The raw "model" value
                    // is read but not stored.
                    TripDetails vehicle = new TripDetails();
                    vehicle.setDropAddress(custId);
                    vehicle.setPickupAddress(vehicleId);
                    vehicle.setRating(model_name);
                    vehicle.setContactNumber(modelId);
                    vehicle.setPaymentMode(vehicleNumber);
                    vehicles.add(vehicle);
                }
                VehicleAdapter vehicleAdapter = new VehicleAdapter(getApplicationContext(), vehicles,13);
                System.out.println("hey there.. in between...value for item selection: "+vehicles);
                vehicleList.setAdapter(vehicleAdapter);
                // The listener closes over this call's vehicles list. A row click therefore maps
                // position i to the vehicle parsed from the latest response.
                vehicleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Clicking row 2, for example, stores that vehicle's id and customer id
                        // from element 2 of the data array. The two values must stay a pair for
                        // the NEXT check in onClick.
                        selectedItemId=vehicles.get(i).getPickupAddress();
                        System.out.println("Id for selcted vehicle:: "+selectedItemId);
                        selectedCustId = vehicles.get(i).getDropAddress();
                        System.out.println("Customer Id for selcted vehicle:: "+selectedCustId);
                    }
                });
            }else{
                noVehicleMessage.setVisibility(View.VISIBLE);
                vehicleList.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                reasonLabel.setVisibility(View.GONE);
                reasonGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Parsing errors are only printed. The progress dialog is already dismissed by this
            // point, so the screen stays usable.
            System.out.println("Exception caught: "+e);
        }
    }

    /**
     * Sends the chosen vehicle id to the server. Unlike VehicleInfoTask, it does not show the
     * progress dialog itself: onClick shows it just before execute, and the result handler
     * dismisses it.
     */
    private class SelectedVehicleTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts action=selected_cust_vehicle with the static selectedItemId, read at the moment
         * this background call runs.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("action", "selected_cust_vehicle"));
            postParameters.add(new BasicNameValuePair("cust_vehicle_id", selectedItemId));
            HttpPoster httpPoster = new HttpPoster();
            String response = httpPoster.post("https://service.example/webservice/webservice1.php", postParameters);
            System.out.println("sending for list : " + postParameters
                    + "\n&response:: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(Object o) {
            onSelectedVehicleResult((String) o);
        }

        /**
         * Closes the dialog opened in onClick, then hands the response to handleSelectionResponse.
         */
        private void onSelectedVehicleResult(String response) {
            super.onPostExecute(response);
            Log.d(logTag, "OnPostExecute: ");
            dismissProgressDialog();
            handleSelectionResponse(response);
        }
    }

    /**
     * Acts on the server's answer for the chosen vehicle. Status "1" stores three truck types and
     * the chosen car and customer ids, then opens PickupActivity. Status "0" means a tow truck is
     * already booked and shows a toast. Any other status, or a parse error, does nothing visible.
     */
    private void handleSelectionResponse(String response) {
        JSONObject root;
        System.out.println("Response here:: ");
        try {
            root = new JSONObject(response);
            if(!response.equals("")) {
                JSONObject result = root.getJSONObject("result");
                String status = result.getString("sucess");
                if(status.equals("1")) {
                    String type1=result.getString("type_1");
                    String type2=result.getString("type_2");
                    String type3=result.getString("type_3");
                    System.out.println("inside sucess:: "+type1+"\n2nd:: "+type2+"\n3rd:: "+type3);
                    // Each save uses commit, which writes synchronously. The read-back below and
                    // PickupActivity therefore see the new values.
                    saveTruckType1(type1);
                    saveTruckType2(type2);
                    saveTruckType3(type3);

                    // All three static preference fields of TowingOptionActivity are pointed at
                    // the same "PrefsFile" store, so they share the truck_type_* keys just
                    // written.
                    TowingOptionActivity.loginPrefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
                    String truck_type1 = TowingOptionActivity.loginPrefs.getString("truck_type_1", null);
                    System.out.println("type 1stt is :: " + truck_type1);

                    TowingOptionActivity.tripPrefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
                    String truck_type2 = TowingOptionActivity.tripPrefs.getString("truck_type_2", null);
                    System.out.println("type 2nd is :: " + truck_type2);

                    TowingOptionActivity.locationPrefs = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
                    String truck_type3 = TowingOptionActivity.locationPrefs.getString("truck_type_3", null);
                    System.out.println("type 3rd is :: " + truck_type3);

                    // Stores the pair chosen in the list for later screens.
                    PrefsStore.setCustomerId(ExistingVehicleActivity.this,selectedCustId);
                    PrefsStore.setChosenCar(ExistingVehicleActivity.this,selectedItemId);
                    System.out.println("Chosen item id & cust id:: "+selectedItemId+" & "+selectedCustId);
                    // Clearing selectedItemId means a second NEXT needs a fresh row click, even
                    // though selectedCustId is kept.
                    selectedItemId="";
                    Intent intent=new Intent(this, PickupActivity.class);
                    startActivity(intent);

                }else if(status.equals("0")){
                    // Status "0" means a tow truck is already booked, and this message is shown
                    // only in English.
                    Toast.makeText(this, "Please check portal.\nYou have already booked a Tow Truck.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three save methods write one key each into "PrefsFile". commit returns only after the
     * value is written, which the read-back in handleSelectionResponse relies on.
     */
    private void saveTruckType3(String type3) {
        // save 3rd type in pref
        SharedPreferences settings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("truck_type_3", type3);
        System.out.println("3rd value:: ");
        editor.commit();
    }

    private void saveTruckType2(String type2) {
        // save 2nd type in pref
        SharedPreferences settings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("truck_type_2", type2);
        System.out.println("2nd value:: ");
        editor.commit();
    }

    private void saveTruckType1(String type1) {
        // save 1st type in pref
        SharedPreferences settings = getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("truck_type_1", type1);
        System.out.println("1st value:: ");
        editor.commit();
    }

    /**
     * Calls the operator number from the calling_no string resource. With both permissions held,
     * it places a direct call. Otherwise it requests them and then tries a dial intent.
     */
    public void dialCustomerCare() {

        if(!AccidentActivity.hasPermissions(this,callPermissions)){
            // The request is asynchronous, so execution falls through to the dial intent below at
            // once. That intent starts only if CALL_PHONE is already granted (for example when
            // only CAMERA was missing); otherwise the method returns and the user must tap again
            // after granting.
            ActivityCompat.requestPermissions(this,callPermissions,callPermissionRequestCode);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.calling_no)));
            // Checks CALL_PHONE again right before the call, so a direct call never starts without
            // that permission.
            if (ActivityCompat.checkSelfPermission(ExistingVehicleActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
            return;
        }

            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.calling_no)));
            if (ActivityCompat.checkSelfPermission(ExistingVehicleActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(callIntent);
    }

    /**
     * Routes every wired button click. The network is checked first; offline, the current content
     * is swapped for the failure layout whichever button was tapped. The checks are separate ifs
     * comparing the clicked view with the static button fields, so exactly one branch matches a
     * given view.
     */
    @Override
    public void onClick(View v) {
        if (connectionChecker.isNetworkAvailable(this)) {
           if(v==addVehicleButton){
               // A non-empty stored transaction id means a trip is already active, so adding
               // another vehicle is refused.
               if(transactionId!=null&&!transactionId.equals("")){
                   Toast.makeText(this, "You have already booked a trip.\nPlease check current status.", Toast.LENGTH_SHORT).show();
               }else {
                   Intent intent = new Intent(ExistingVehicleActivity.this, AddVehicleActivity.class);
                   startActivity(intent);
               }
           }
            // NEXT checks three things in order: an active transaction, a selected vehicle pair,
            // then the tow reason. The first check that fails decides the outcome, and the
            // messages appear only for en, hi or mr.
            if(v==nextButton){
                System.out.println("Value of transaction id is inn Exiisting activity:: "+transactionId);
                if(transactionId!=null&&!transactionId.equals("")){
                    if (language.equals("en")) {
                        Toast.makeText(ExistingVehicleActivity.this, "You have already booked a trip.\nPlease check current status.", Toast.LENGTH_SHORT).show();
                    } else if (language.equals("hi")) {
                        Toast.makeText(ExistingVehicleActivity.this, "आप पहले ही एक यात्रा बुक कर चुके हैं।\nकृपया वर्तमान स्थिति की जांच करें।", Toast.LENGTH_SHORT).show();
                    } else if (language.equals("mr")) {
                        Toast.makeText(ExistingVehicleActivity.this, "आपण आधीच ट्रिप नोंदणी केली आहे\nवर्तमान स्थिती तपासा", Toast.LENGTH_SHORT).show();
                    }
                }else if(selectedItemId!=null&&!selectedItemId.equals("")&&(selectedCustId!=null)&&!selectedCustId.equals("")){
                    // Breakdown path, also taken when no reason was checked because reasonIndex
                    // starts at 0. The stored trip-on flag is folded to "0" or "1".
                    if(reasonIndex==0) {
                        String oldTripFlag = PrefsStore.getTripOn(ExistingVehicleActivity.this);
                        System.out.println("isTripOn value :: " + oldTripFlag);
                        String isTripOnFlag = "";
                        // An empty flag or "0" means no trip is running. Any other stored value,
                        // such as "1" or "2", counts as a running trip and blocks the request.
                        if (oldTripFlag.equals("")||oldTripFlag.equals("0")) {
                            isTripOnFlag = "0";
                            System.out.println("isTripOn value in if " + isTripOnFlag);
                        } else {
                            isTripOnFlag = "1";
                            System.out.println("isTripOn value in else " + isTripOnFlag);
                        }
                        if (isTripOnFlag.equals("1")) {
                            if (language.equals("en")) {
                                Toast.makeText(ExistingVehicleActivity.this, "You have already booked a trip.\nPlease check current status.", Toast.LENGTH_SHORT).show();
                            } else if (language.equals("hi")) {
                                Toast.makeText(ExistingVehicleActivity.this, "आप पहले ही एक यात्रा बुक कर चुके हैं।\nकृपया वर्तमान स्थिति की जांच करें।", Toast.LENGTH_SHORT).show();
                            } else if (language.equals("mr")) {
                                Toast.makeText(ExistingVehicleActivity.this, "आपण आधीच ट्रिप नोंदणी केली आहे\nवर्तमान स्थिती तपासा", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The dialog is shown here, before the task starts, because
                            // SelectedVehicleTask's onPreExecute does not show one.
                            showProgressDialog();
                            new SelectedVehicleTask().execute();
                        }
                    }else if(reasonIndex==1){
                        System.out.println("Selected vehicle id:: "+selectedCustId);
                        // For an accident, the server check is skipped. The chosen vehicle and
                        // customer ids go to AccidentActivity as intent extras instead of through
                        // PrefsStore.
                        Intent intent = new Intent(this, AccidentActivity.class);
                        intent.putExtra("chosen_itemId",selectedItemId);
                        intent.putExtra("chosen_custId",selectedCustId);
                        System.out.println("Chosen item id & cust id if chk reason is accident:: "+selectedItemId+" & "+selectedCustId);
                        startActivity(intent);
                    }
                }else{
                    // Reached when either id is null or empty, for example before any list row has
                    // been clicked.
                    System.out.println("Selected vehicle id   :: "+selectedCustId);
                    if(language.equals("en")){
                        Toast.makeText(this, "Please Select Vehicle", Toast.LENGTH_SHORT).show();
                    }else if(language.equals("hi")){
                        Toast.makeText(this, "कृपया वाहन का चयन करें", Toast.LENGTH_SHORT).show();
                    }else if(language.equals("mr")){
                        Toast.makeText(this, "कृपया वाहन निवडा", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if(v==callOperatorButton){
                dialCustomerCare();
            }
            // The refresh button exists only in the failure layout. Re-running setupScreen either
            // restores the full screen or shows the failure layout again.
            if(v==refreshButton){
                setupScreen();
            }

        }else {
            // The same offline fallback as in setupScreen. It re-wires the refresh button because
            // the failure layout creates a new button view.
            setContentView(R.layout.failure_layout);
            RelativeLayout failureLayout= findViewById(R.id.layout);
            refreshButton=findViewById(R.id.refresh);
            refreshButton.setOnClickListener(this);
            Snackbar snackbar= Snackbar.make(failureLayout,"Please Connect to Internet",Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Only request code 1, the location request from requestLocation, is handled. A grant of the
     * first permission starts another vehicle list fetch; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // Only the first result is checked, which is coarse location in the array built by
                // requestLocation. An empty result array, as when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new VehicleInfoTask().execute();
                } else {
                    Toast.makeText(this, "Until you grant the permission, we cannot display the names", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }
}
