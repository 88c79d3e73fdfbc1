/*
 * Decides where a customer lands when the app starts and shows a language picker with Login,
 * Register and Terms links. onCreate builds the picker and, when a network is available, runs the
 * runtime-permission check; once permissions are in place it either follows notification extras to
 * a trip screen or calls routeToNextScreen. routeToNextScreen may first ask the server for waiting
 * times on a stored trip, then log in again with stored credentials. The two background tasks post
 * form fields and branch on the JSON "result" object. The static langCode and deviceToken fields,
 * and the waitingTimeChecked flag, are shared across these steps.
 */
package in.galraro.galraro.customer_activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import com.google.firebase.iid.FirebaseInstanceId;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.pushnotification.MyFirebaseInstanceIDService;
import in.galraro.galraro.pushnotification.MyFirebaseMessagingService;
import in.galraro.galraro.pushnotification.VehicleDroppedActivity;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Entry screen; it handles its own clicks, so onClick tells the three text links apart by
 * comparing the view against the stored fields.
 */
public class LauncherActivity extends Activity implements View.OnClickListener{

    private TextView loginButton,registerButton,languageLabel,termsView;

    private RadioButton englishRadio, hindiRadio, marathiRadio;

    private RadioGroup languageRadioGroup;

    /**
     * Static, so both values are shared by every instance of this screen. langCode follows the
     * radio choice and is saved as the chosen language only when Login or Register is tapped;
     * deviceToken is filled by fetchDeviceToken and sent with each automatic login.
     */
    private static String langCode="en", deviceToken;

    private static final String TAG = LauncherActivity.class.getName();

    /**
     * Holds only the most recently shown dialog, so each showProgressDialog call needs exactly one
     * matching dismissProgressDialog call.
     */
    private ProgressDialog progressDialog;

    /**
     * waitingTimeChecked makes routeToNextScreen query waiting times at most once per pass: every
     * response that does not open the tracking screen sets it and calls routeToNextScreen again,
     * which then goes on to log in. pendingFlag is only printed.
     */
    Boolean waitingTimeChecked = false, pendingFlag = false;

    /**
     * The order mobile, password, token must match the indexes that LoginTask.requestLogin reads.
     */
    private void loginUser(String strMobile,String strPassword,String deviceToken){
        String[] strArrParam = new String[]{strMobile,strPassword,deviceToken};
        LoginTask loginTask = new LoginTask();
        loginTask.execute(strArrParam);
    }

    /**
     * Reached after permissions are already granted, or on SDK levels below 23 where no runtime
     * check is made; without a network only a Snackbar is shown and nothing is routed.
     */
    private void checkConnectionAndProceed() {
        System.out.println("inside checkConnection_n_proceed: " + getIntent().getExtras());
        if(new NetworkChecker().isNetworkAvailable(LauncherActivity.this)){
            handleNotificationExtras();
        }else{
            Snackbar.make((RelativeLayout) findViewById(R.id.activity_start_screen), "Please Connect to Internet", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * With no extras, the normal start path is taken. With extras, each key is checked: "profile"
     * routes as on a normal start, and "click_action" picks a trip screen by its tag value. If the
     * extras hold neither key, or the tag matches none of the listed values, no screen is opened
     * and no login is attempted.
     */
    private void handleNotificationExtras() {
        Log.d("internetCheck....", "hello there");
        System.out.println("inside check conn : " + getIntent().getExtras());
        if(getIntent().getExtras()!=null){
            Log.d("internetCheck....isss ", getIntent().getExtras().toString());
            System.out.println("hello values:::: " + getIntent().getExtras().toString());
            Set<String> deepKeys = getIntent().getExtras().keySet();
            // The "message" value is saved as the request id before any key is acted on, whatever
            // the order of the keys. Screens opened for tags 5 and 6 then read it back from the
            // stored preferences.
            if(getIntent().getExtras().containsKey("message")){
                PrefsStore.setRequestId(LauncherActivity.this, getIntent().getExtras().getString("message"));
            }
            // Keys are visited in the Bundle's own order, and every matching key acts, so one set
            // of extras can start more than one screen.
            for(String key: deepKeys){
                System.out.println("Key values are:::: " + key);
                if(key.equals("profile")){
                    routeToNextScreen();
                }
                if(key.equals("click_action")){
                    String strTag = getIntent().getExtras().getString(key);
                    System.out.println("Inside jdfhjsdf:: " + strTag);
                    // Tag 2 marks the vehicle as dropped: the pickup flag is set to "0" and stored
                    // trip data is cleared before the dropped screen opens.
                    if(strTag.equals("2")){
                        Log.d("Chaecko....", getIntent().getExtras().getString(key));
                        PrefsStore.setPickupUpFlag(LauncherActivity.this,"0");
                        System.out.println("tag is 2... :: " + getIntent().getExtras().getString(key));
                        Intent vehicleDroppedIntent = new Intent(LauncherActivity.this, VehicleDroppedActivity.class);
                        PrefsStore.clearTripData(LauncherActivity.this);
                        startActivity(vehicleDroppedIntent);
                    }else if(strTag.equals("1")){
                        System.out.println("Vehicle Picked up in LANGUAGE ACTIVITY...." + strTag);
                        PrefsStore.setPickupUpFlag(LauncherActivity.this,"1");
                        Intent trackArrivingIntent = new Intent(LauncherActivity.this, TowingTruckArrivingActivity.class);
                        startActivity(trackArrivingIntent);
                    }else if(strTag.equals("4")){
                        if(TextUtils.isEmpty(PrefsStore.getTripId(LauncherActivity.this))){
                            System.out.println("strTag 4 if in LANGUAGE ACTIVITY::: " + PrefsStore.getRequestId(LauncherActivity.this));
                            Intent existingVehicleIntent = new Intent(LauncherActivity.this, ExistingVehicleActivity.class);
                            startActivity(existingVehicleIntent);
                        }else{
                            System.out.println("strTag 4 else in LANGUAGE ACTIVITY::: " + PrefsStore.getRequestId(LauncherActivity.this));
                            startActivity(new Intent(LauncherActivity.this, TowingTruckArrivingActivity.class));
                        }
                    }else if(strTag.equals("5")){
                        Intent waitingIntent = new Intent(LauncherActivity.this, TowingOptionActivity.class);
                        System.out.println("request_id is from notification in LANGUAGE ACTIVITY ::: " + PrefsStore.getRequestId(LauncherActivity.this));
                        waitingIntent.putExtra("request_id", PrefsStore.getRequestId(LauncherActivity.this));
                        waitingIntent.putExtra("waiting_flag", "1");
                        System.out.println("requst idddddd isss::: " + PrefsStore.getRequestId(LauncherActivity.this));
                        startActivity(waitingIntent);
                    }else if(strTag.equals("6")){
                        Intent noTruckIntent = new Intent(LauncherActivity.this, NoTruckAvailableActivity.class);
                        System.out.println("request_id isssss from notification in LANGUAGE ACTIVITY::: " + PrefsStore.getRequestId(LauncherActivity.this));
                        startActivity(noTruckIntent);
                    }else if(strTag.equals("7")){
                        startActivity(new Intent(LauncherActivity.this, WaitingInvoiceActivity.class));
                    }else if(strTag.equals("10")){
                        startActivity(new Intent(LauncherActivity.this, NoTruckAvailableActivity.class));
                    }
                }
            }
        }else{
            routeToNextScreen();
        }
    }

    /**
     * Raw AsyncTask, so doInBackground gets Object[]; the cast to String[] works only because
     * loginUser passes a String[] to execute, which arrives as that same array.
     */
    private class LoginTask extends AsyncTask{
        @Override
        protected String doInBackground(Object[] params) {
            return requestLogin((String[]) params);
        }

        /**
         * Posts the form fields mobile_no, password and device_id with action "login", and returns
         * the raw response text, which may be null if the post gives nothing back.
         */
        protected String requestLogin(String... params) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("mobile_no", params[0]));
            nameValuePairList.add(new BasicNameValuePair("password", params[1]));
            nameValuePairList.add(new BasicNameValuePair("device_id", params[2]));
            nameValuePairList.add(new BasicNameValuePair("action", "login"));
            String strServerResponse = new HttpPoster()
                    .post("https://service.example/webservice/webservice1.php", nameValuePairList);

            System.out.println("sending request to the server for login of user in splashscreen:: " + params[0]);
            System.out.println("response from the server for login of user in splashscreen:: "+ strServerResponse);

            return strServerResponse;
        }

        @Override
        protected void onPostExecute(Object o) {
            handleLoginResponse((String) o);
        }

        /**
         * Runs on the main thread. Only a "sucess" value of "1" inside "result" opens the vehicle
         * list; any other value leaves this screen as it is. A null or non-JSON response, or a
         * missing key, lands in the catch block and shows a toast.
         */
        protected void handleLoginResponse(String strServerResponse) {
            super.onPostExecute(strServerResponse);
            try {
                JSONObject rootJsonObject = new JSONObject(strServerResponse);
                JSONObject jsonObject = rootJsonObject.getJSONObject("result");
                String strSuccess = jsonObject.getString("sucess");
                if (strSuccess.equals("1")){ //Existing user

                    System.out.print("In Existing ");
                    Intent existingVehicleIntent = new Intent(LauncherActivity.this, ExistingVehicleActivity.class);
                    startActivity(existingVehicleIntent);
                }
            }
            catch (Exception e) {
                System.out.println("Exception in try-catch block:: " + e);
                Toast.makeText(LauncherActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            Log.v(TAG, "onPreExecute");
            super.onPreExecute();
        }
    }

    /**
     * Order matters: the views must be bound before the listeners and the radio listener are
     * attached, and the network check then decides whether the permission flow starts at all.
     */
    private void initLanguageScreen() {
        initViews();
        initListeners();
        System.out.println("value for lang code is : " + PrefsStore.getChosenLanguage(LauncherActivity.this));
        languageRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int id)
                    {
                        // The case is chosen by the checked button's position in the group, not by
                        // its id. For example, if the third child is checked, the index is 2,
                        // which gives Marathi labels and "mr"; an index of -1 (no button found)
                        // falls to English.
                        switch (group.indexOfChild(group.findViewById(id)))
                        {
                            case 0:
                                setEnglishLabels();
                                langCode = "en";
                                break;
                            case 1:
                                setHindiLabels();
                                langCode = "hi";
                                break;
                            case 2:
                                setMarathiLabels();
                                langCode = "mr";
                                break;
                            default:
                                setEnglishLabels();
                                langCode = "en";
                                break;
                        }
                    }
                });
        // Without a network, the permission flow and all routing are skipped until the screen is
        // created again.
        if(new NetworkChecker().isNetworkAvailable(LauncherActivity.this))
            startPermissionFlow();
        else
            Snackbar.make((RelativeLayout) findViewById(R.id.activity_start_screen), "Please Connect to Internet", Snackbar.LENGTH_LONG).show();
    }

    /**
     * Reads the current Firebase token into the static field; it is called again after permissions
     * are granted, so a later login can pick up a token that was not ready in onCreate.
     */
    private void fetchDeviceToken() {
        System.out.println("token id in splash lang:: " + FirebaseInstanceId.getInstance().getToken());
        deviceToken = FirebaseInstanceId.getInstance().getToken();
        System.out.println("device token id during splash lang:: " +deviceToken);
    }

    /**
     * Re-enables the two buttons, which the permission-rationale branch of checkPermissions makes
     * unclickable.
     */
    private void initListeners() {
        System.out.println("in initListener" + deviceToken);
        loginButton.setOnClickListener(this);
        loginButton.setClickable(true);
        registerButton.setOnClickListener(this);
        registerButton.setClickable(true);
        termsView.setOnClickListener(this);
    }

    /**
     * Also resets the choice to English with langCode "en", both on first creation and when it
     * runs again after permissions are granted.
     */
    private void initViews() {
        System.out.println("in initRef" + deviceToken);
        loginButton = (TextView) findViewById(R.id.login);
        languageLabel = (TextView) findViewById(R.id.tvSelectLang);
        registerButton = (TextView) findViewById(R.id.regilogin);
        languageRadioGroup = (RadioGroup) findViewById(R.id.radioGroupOne);
        englishRadio = (RadioButton) findViewById(R.id.rdbEng);
        hindiRadio = (RadioButton) findViewById(R.id.rdbHindi);
        marathiRadio = (RadioButton) findViewById(R.id.rdbMarathi);
        termsView = (TextView) findViewById(R.id.tvTerms);
        englishRadio.setChecked(true);
        langCode = "en";
    }

    /**
     * Each call creates a new dialog and overwrites the field; the dialog text comes from the
     * pleasewait string resource.
     */
    private void showProgressDialog() {
        Log.v(TAG, String.format("showProgressDialog"));
        progressDialog = new ProgressDialog(LauncherActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();
    }

    /**
     * Throws if called before any showProgressDialog, because the field starts out null.
     */
    private void dismissProgressDialog() {
        Log.v(TAG, String.format("dismissProgressDialog"));
        progressDialog.dismiss();
    }

    /**
     * Marathi labels; like the other two label setters, it sets every text view and makes the
     * Terms text bold.
     */
    private void setMarathiLabels() {
        languageLabel.setText("भाषा निवडा");
        englishRadio.setText("इंग्रजी");
        hindiRadio.setText("हिंदी");
        marathiRadio.setText("मराठी");
        loginButton.setText("लॉग-इन");
        registerButton.setText("नोंदणी");
        termsView.setText("अटी व नियम");
        termsView.setTypeface(null, Typeface.BOLD);
    }

    private void setHindiLabels() {
        languageLabel.setText("भाषा चुनिए");
        englishRadio.setText("\u0905\u0902\u0917\u094d\u0930\u0947\u091c\u093c\u0940");
        hindiRadio.setText("हिंदी");
        marathiRadio.setText("मराठी");
        loginButton.setText("लॉग इन करें");
        registerButton.setText("रजिस्टर करें");
        termsView.setText("नियम एवं शर्तें");
        termsView.setTypeface(null, Typeface.BOLD);
    }

    private void setEnglishLabels() {
        languageLabel.setText("Select Language");
        englishRadio.setText("English");
        hindiRadio.setText("Hindi");
        marathiRadio.setText("Marathi");
        loginButton.setText("Login");
        registerButton.setText("Register");
        termsView.setText("Terms & Conditions");
        termsView.setTypeface(null, Typeface.BOLD);
    }

    /**
     * The six permissions checked here are the same six requested below with code 123, in the
     * order onRequestPermissionsResult reads them back.
     */
    private void checkPermissions(){
        int hasReadExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int hasWriteExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasReadSMS = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int hasAccessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasCallPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all six
        // are granted; for example, two denials give -2, which takes the request branch.
        if (hasReadExternalStorage + hasCamera + hasWriteExternalStorage + hasReadSMS + hasAccessFineLocation + hasCallPhone
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // If we should give explanation of requested permissions
                loginButton.setClickable(false);
                registerButton.setClickable(false);
                // The indefinite Snackbar stays until its ENABLE action is tapped, and that action
                // asks again for all six permissions.
                Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions to access features",
                        Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT >= 23) {

                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_SMS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                                }
                            }
                        }).show();
            } else {
                // When no rationale is needed, for example on a first run, the system dialog is
                // shown right away.
                if (Build.VERSION.SDK_INT >= 23) {

                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_SMS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                }
            }
        } else {
            // All six permissions are already granted, so notification extras are handled at once
            // without asking.
            checkConnectionAndProceed();
        }
    }

    /**
     * Runtime permissions exist only from SDK 23 onward; older devices go straight to the
     * connection check.
     */
    private void startPermissionFlow() {
        if (Build.VERSION.SDK_INT >= 23) {
            System.out.println("check permission with new code: ");
            checkPermissions();
        } else {
            System.out.println("else with new code: ");
            checkConnectionAndProceed();
        }
    }

    /**
     * Uses stored preferences only. With no transaction id, it logs in again when both mobile and
     * password are stored. With a transaction id, the first pass asks for waiting times, but only
     * when a trip id is stored; the task's response sets waitingTimeChecked and calls this method
     * again, and that second pass logs in the same way. Without stored credentials, langCode falls
     * back to "en" and the user stays on the picker.
     */
    public void routeToNextScreen() {

        String strMobile = PrefsStore.getCustMobileNo(this);
        String strPassword = PrefsStore.getPassword(this);
        String strTransactionId = PrefsStore.getTransactionId(this);
        System.out.println("mobile num:: " + strMobile + "\nTrnsaction id:: " + strTransactionId);
        // Stored values are compared with "" directly, so this relies on PrefsStore returning
        // non-null strings.
        if(strTransactionId.equals("")){
            if (!strMobile.equals("") && !strPassword.equals("")) { //Stored credentials: log in again automatically.
                System.out.println("inside ifffff n selected lang:: " + AddVehicleActivity.language + "\n deviceee id:: " + deviceToken);
                loginUser(strMobile, strPassword, deviceToken);
            }else{
                if(langCode == null){
                    langCode = "en";
                }
            }
        }else{
            if(!waitingTimeChecked){
                if(PrefsStore.getTripId(LauncherActivity.this) != null && !PrefsStore.getTripId(LauncherActivity.this).equals("")){
                    WaitingTimeTask waitingTimeTask = new WaitingTimeTask();
                    waitingTimeTask.execute(new String[]{PrefsStore.getTripId(LauncherActivity.this)});
                }
            }else{
                if (!strMobile.equals("") && !strPassword.equals("")) { //Stored credentials: log in again automatically.
                    System.out.println("inside ifffff n selected lang:: " + AddVehicleActivity.language + "\n deviceee id:: " + deviceToken);
                    loginUser(strMobile, strPassword, deviceToken);
                }else{
                    if(langCode == null){
                        langCode = "en";
                    }
                }
            }
        }



    }

    /**
     * Raw AsyncTask like LoginTask; it shows the progress dialog before posting and dismisses it
     * once the response has been handled.
     */
    private class WaitingTimeTask extends AsyncTask{
        @Override
        protected String doInBackground(Object[] params) {
            return requestWaitingTime((String[]) params);
        }

        /**
         * Posts trip_id with action "get_waiting_time" and returns the raw response text.
         */
        protected String requestWaitingTime(String... params) {
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("trip_id", params[0]));
            nameValuePairList.add(new BasicNameValuePair("action", "get_waiting_time"));
            String strServerResponse = new HttpPoster()
                    .post("https://service.example/webservice/webservice1.php", nameValuePairList);

            System.out.println("sending request to the server for get_waiting_time splashscreen:: " + nameValuePairList);
            System.out.println("response from the server forget_waiting_time  in splashscreen:: "+ strServerResponse);

            return strServerResponse;
        }

        @Override
        protected void onPostExecute(Object o) {
            handleWaitingTimeResponse((String) o);
        }

        /**
         * Only a "sucess" of "1" whose first "data" entry has waiting times other than "0" opens
         * live tracking with both times and u_selected_wait_flag "0". Every other outcome,
         * including a parse failure, sets waitingTimeChecked and routes again, which then tries
         * the stored-credential login.
         */
        protected void handleWaitingTimeResponse(String strServerResponse) {
            super.onPostExecute(strServerResponse);
            try {
                JSONObject rootJsonObject = new JSONObject(strServerResponse);
                JSONObject jsonObject = rootJsonObject.getJSONObject("result");
                String strSuccess = jsonObject.getString("sucess");
                if (strSuccess.equals("1")){
                    // "data" must hold at least one object; an empty array throws and is handled
                    // by the catch block below.
                    if((jsonObject.getJSONArray("data").getJSONObject(0).getString("waiting_start_time")!=null
                            && !jsonObject.getJSONArray("data").getJSONObject(0).getString("waiting_start_time").equals("0")) &&
                            (jsonObject.getJSONArray("data").getJSONObject(0).getString("waiting_start_time")!=null
                                    && !jsonObject.getJSONArray("data").getJSONObject(0).getString("waiting_end_time").equals("0"))){
                        Intent waitingFlowIntent = new Intent(LauncherActivity.this, TowingTruckArrivingActivity.class);
                        waitingFlowIntent.putExtra("waiting_start_time", jsonObject.getJSONArray("data").getJSONObject(0).getString("waiting_start_time"));
                        waitingFlowIntent.putExtra("waiting_end_time", jsonObject.getJSONArray("data").getJSONObject(0).getString("waiting_end_time"));
                        waitingFlowIntent.putExtra("u_selected_wait_flag", "0");
                        System.out.println("inside elesee in sless n selected lang:: &&&&" + getIntent().getStringExtra("u_selected_wait_flag"));
                        startActivity(waitingFlowIntent);
                    }else{
                        waitingTimeChecked = true;
                        routeToNextScreen();
                    }

                }
                else{
                    waitingTimeChecked = true;
                    routeToNextScreen();
                }
            }
            catch (Exception e) {
                // The flag is set before routing again, so this second pass cannot start another
                // waiting-time request.
                waitingTimeChecked = true;
                routeToNextScreen();
                System.out.println("Exception in try-catch block:: " + e);

                Toast.makeText(LauncherActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
            }
            // Runs on every path, matching the showProgressDialog call in onPreExecute.
            dismissProgressDialog();
        }

        @Override
        protected void onPreExecute() {
            Log.v(TAG, "onPreExecute");
            super.onPreExecute();
            showProgressDialog();
        }
    }

    /**
     * After the default back handling, the device home screen is started in a new task and this
     * screen is finished, so back never returns to an earlier screen in this app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showProgressDialog();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        dismissProgressDialog();
        LauncherActivity.this.finish();
    }

    @Override
    public void onClick(View v) {
        // Login and Register both need a network, save langCode as the chosen language, and finish
        // this screen, so back from the next screen does not come back here.
        if(v == loginButton) {
            if(new NetworkChecker().isNetworkAvailable(LauncherActivity.this)){
                PrefsStore.setChosenLanguage(LauncherActivity.this, langCode);
                System.out.println("value of lang code on btn click:: " + langCode);
                Intent loginActivityIntent = new Intent(LauncherActivity.this, LoginActivity.class);
                startActivity(loginActivityIntent);
                LauncherActivity.this.finish();
            }else{
            Snackbar.make((RelativeLayout) findViewById(R.id.activity_start_screen), "Please Connect to Internet", Snackbar.LENGTH_LONG).show();
            }
        }

        if(v == registerButton){
            if(new NetworkChecker().isNetworkAvailable(LauncherActivity.this)){
                PrefsStore.setChosenLanguage(LauncherActivity.this, langCode);
                Intent registerActivityIntent = new Intent(LauncherActivity.this, RegisterActivity.class);
                startActivity(registerActivityIntent);
                LauncherActivity.this.finish();
            }else{
            Snackbar.make((RelativeLayout) findViewById(R.id.activity_start_screen), "Please Connect to Internet", Snackbar.LENGTH_LONG).show();
            }
        }

        // Terms opens without a network check and keeps this screen on the back stack.
        if(v == termsView) {
            Intent termsIntent = new Intent(LauncherActivity.this, TermsActivity.class);
            startActivity(termsIntent);
        }
    }

    /**
     * The layout must be set before initLanguageScreen binds views by id; the token is read first
     * so it is already set if routing happens during startup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        System.out.println("aBoolean in onCreate..: " + pendingFlag);
        fetchDeviceToken();
            initLanguageScreen();
    }

    /**
     * The system gives back results in the order the permissions were requested, so index 0 is
     * read storage, 1 camera, 2 write storage, 3 SMS, 4 call and 5 fine location. An empty result,
     * as when the request is cancelled, changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0) {
                    boolean cameraPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeExternalStorage = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean readSMS = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean callPhone = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean accessFineLoc = grantResults[5] == PackageManager.PERMISSION_GRANTED;
                    System.out.println("grantResults[0] : " + grantResults[0] + "\ngrantResults[1] : " + grantResults[1] +
                            "\ngrantResults[2]: " + grantResults[2] + "\ngrantResults[3]: " + grantResults[3] + "\ngrantResults[4]: " + grantResults[4] + "\ngrantResults[5]: "
                            + grantResults[5]);
                    // Once all six are granted, the two Firebase services are started and the
                    // token is read again. The views and listeners are then set up again, which
                    // also re-enables the two buttons. After that the screen routes straight on,
                    // without looking at notification extras.
                    if (cameraPermission && readExternalStorage && writeExternalStorage && readSMS && callPhone && accessFineLoc) {
                        showProgressDialog();
                        System.out.println("value in else marshmello chk:: " + langCode);
                        Intent messagingServiceIntent = new Intent(this,MyFirebaseMessagingService.class);
                        startService(messagingServiceIntent);

                        Intent instanceIdServiceIntent = new Intent(this,MyFirebaseInstanceIDService.class);
                        startService(instanceIdServiceIntent);
                        fetchDeviceToken();
                        initViews();
                        initListeners();
                        // Dismissed before routing, which may show the waiting-time task's own dialog.
                        dismissProgressDialog();
                        routeToNextScreen();
                    }
                    else{
                        // If any permission is refused, the same ENABLE Snackbar is shown so the
                        // user can ask again.
                        Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions to access features",
                                Snackbar.LENGTH_INDEFINITE).setAction("ENABLE",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Build.VERSION.SDK_INT >= 23) {

                                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_SMS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION}, 123);
                                        }
                                    }
                                }).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Adds nothing beyond the default onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
}
