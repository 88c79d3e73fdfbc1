/*
 * Shows a customer's towing trip history and lets them narrow it to a date range. On creation it
 * reads the customer's id, name, photo and language from preferences and localises the toolbar,
 * drawer menu and buttons. It then starts FetchHistoryTask, which posts get_trip_history for that
 * id in the background. The search button opens a dialog whose two calendar icons share one date
 * picker, and its search button starts SearchHistoryTask with the two date strings. Both tasks
 * show a progress dialog before the request and pass the response to populateHistory, which fills
 * the list and opens a details screen for a tapped row, while views and user values sit in static
 * fields shared by every instance.
 */
package in.galraro.galraro.customer_activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import com.squareup.picasso.Picasso;

import in.galraro.galraro.LogoutDialog;
import in.galraro.galraro.adapter.HistoryAdapter;
import in.galraro.galraro.chat.Chat;
import in.galraro.galraro.model.TripDetails;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drawer items are handled in onNavigationItemSelected and the search button in onClick; the call
 * and chat buttons get their own anonymous listeners in setClickListeners.
 */
public class HistoryActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Together with selectedYear and selectedMonth this seeds the date picker; initDate fills all
     * three from today and onDateSet overwrites them with the last pick.
     */
    private static int selectedDay;

    /**
     * Calendar icons of the search dialog, rebound each time onClick builds a new dialog.
     */
    private static ImageView fromCalendarIcon;
    private static ImageView toCalendarIcon;

    /**
     * Customer id read in loadUserPrefs; it is sent with both history requests and handed to the
     * logout dialog.
     */
    private static String userId;

    /**
     * Shown in place of the list when the server does not report success.
     */
    private static TextView messageText;

    /**
     * Read afresh from preferences each time the current-booking item is chosen; it decides which
     * screen that item opens.
     */
    private static String transactionId;

    // which date field the picker fills: 1 marks the active one
    private static int fromPickerActive = 0;
    /**
     * Only onDateSet reads these flags; both start at 0, so no date field is written until a
     * calendar icon has been tapped.
     */
    private static int toPickerActive = 0;
    /**
     * onClick compares the view by identity with searchButton, so this must stay the instance
     * bound in initViews.
     */
    private static Button searchButton, callOperatorButton;
    /**
     * Drawer header views, bound in setupDrawer from the navigation view's first header.
     */
    private static ImageView clientPhoto;
    private static TextView userNameText;
    private static String lastName;
    private static String firstName;
    private static String photoUrl;
    private static Toolbar toolbar;

    private static int selectedYear;
    /**
     * Date fields of the most recently built search dialog; onDateSet writes into them and that
     * dialog's search button reads them back.
     */
    private static TextView fromDateText;
    private static TextView toDateText;
    private static int selectedMonth;
    private static TextView historyLabel;
    private static TextView fromLabel;
    private static TextView toLabel;

    private static ListView historyList;
    /**
     * Checked together in callOperator: if either one is not granted, both are requested.
     */
    String[] permissions = new String[]{android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA};

    /**
     * Request code passed with the permission request in callOperator.
     */
    private static int permissionRequestCode = 2;

    /**
     * Gates every drawer action in onNavigationItemSelected.
     */
    NetworkChecker connectionChecker = new NetworkChecker();

    //listener for date picker
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        //called with the chosen date
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            //the month comes back zero-based, so shift it by one
            selectedYear = year;
            // Example: picking 5 March gives month = 2, so the field shows "<year>-3-5". Month and
            // day are not zero-padded, and this text is posted to the server unchanged as the
            // search range.
            selectedMonth = month + 1;
            selectedDay = dayOfMonth;

            // Writes only when exactly one flag is 1; the icon listeners in onClick always set one
            // flag to 1 and the other to 0 before opening the picker.
            if ((fromPickerActive == 1 && toPickerActive == 0)) {
                fromDateText.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay);
            } else if ((toPickerActive == 1 && fromPickerActive == 0)) {
                toDateText.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay);
            }
        }//onDateSet

    };

    /**
     * Must run before setClickListeners and applyLanguage, which both use searchButton.
     */
    private void initViews() {
        historyList = (ListView) findViewById(R.id.lstHistoryDetails);
        searchButton = (Button) findViewById(R.id.btnSearchHistory);
        callOperatorButton = (Button) findViewById(R.id.btnCall_Operator);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        messageText = (TextView) findViewById(R.id.tvMsg);

    }

    /**
     * Stores the language in the static AddVehicleActivity.language, which every localisation step
     * in this class reads, so this must run before setupDrawer and applyLanguage.
     */
    private void loadUserPrefs() {
        AddVehicleActivity.language = PrefsStore.getChosenLanguage(HistoryActivity.this);
        userId=PrefsStore.getCustomerId(HistoryActivity.this);
        photoUrl = PrefsStore.getCustomerImage(HistoryActivity.this);
        firstName = PrefsStore.getCustomerFname(HistoryActivity.this);
        lastName = PrefsStore.getCustomerLname(HistoryActivity.this);
        System.out.println("Value of User photo in History screen using shared pref: "+photoUrl
                + "\nuser first name:: " + firstName + " & las name:: " + lastName);
    }

    /**
     * Any language other than en, hi or mr leaves the button text from the layout.
     */
    private void applyLanguage() {
        if (AddVehicleActivity.language.equals("en")) {
            setSearchLabelEnglish();
        } else if (AddVehicleActivity.language.equals("hi")) {
            setSearchLabelHindi();
        } else if (AddVehicleActivity.language.equals("mr")) {
            setSearchLabelMarathi();
        }
    }

    private void setSearchLabelHindi() {
        searchButton.setText("सर्च हिस्ट्री");

    }

    private void setSearchLabelMarathi() {
        searchButton.setText("सर्च हिस्ट्री");

    }

    private void setSearchLabelEnglish() {
        searchButton.setText("Search History");
    }

    /**
     * The dialog lives in the static RegisterActivity.progressDialog, so hideProgressDialog
     * dismisses whichever dialog was stored there last; both background tasks call this pair
     * around their request.
     */
    private void showProgressDialog() {
        RegisterActivity.progressDialog = new ProgressDialog(this);
        RegisterActivity.progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        RegisterActivity.progressDialog.show();
    }

    private void hideProgressDialog() {
        RegisterActivity.progressDialog.dismiss();
    }

    /**
     * The en branch changes nothing and keeps the layout and menu resource texts; hi and mr also
     * relabel the call and chat buttons, which are looked up again here by id.
     */
    private void localizeMenu(Menu menu) {
        if (AddVehicleActivity.language.equals("en")) {

        } else if (AddVehicleActivity.language.equals("hi")) {
            ((Button) findViewById(R.id.btnCall_Operator)).setText("कॉल");
            ((Button) findViewById(R.id.bnt_chat)).setText("बातचीत");
            menu.findItem(R.id.nav_booktruck).setTitle("बुक टो ट्रक");
            menu.findItem(R.id.nav_currentbooking).setTitle("मेरी कार ट्रैक करें");
            menu.findItem(R.id.nav_myprof).setTitle("मेरी प्रोफाइल");
            menu.findItem(R.id.nav_bookinghistory).setTitle("सवारी इतिहास");
            menu.findItem(R.id.nav_Notifications).setTitle("सूचनाएं");
            menu.findItem(R.id.nav_logout).setTitle("लोग आउट");

        } else if (AddVehicleActivity.language.equals("mr")) {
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

    /**
     * Expects a JSON object whose result object holds sucess and, when that equals "1", a data
     * array of trips; any parse error or missing key is caught, logged and reported with a generic
     * toast, leaving the views as they were.
     */
    private void populateHistory(String foundData) {
        JSONObject historyResult = null;

        try {

            JSONObject searchHistoryObj = new JSONObject(foundData);
            historyResult = searchHistoryObj.getJSONObject("result");


            String success = historyResult.getString("sucess");

            // Success shows the list and hides the message; any other value hides both the list
            // and the search button and shows the message.
            if (success.equals("1")) {
                messageText.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                JSONArray historyArray = historyResult.getJSONArray("data");

                final ArrayList<TripDetails> tripDetailsArrayList = new ArrayList<TripDetails>();

                // Every trip field is read with getString, so one entry lacking a key throws and
                // abandons the whole list.
                for (int j = 0; j < historyArray.length(); j++) {
                    JSONObject historyObj = historyArray.getJSONObject(j);

                    String tripId = historyObj.getString("id");
                    String tripDate = historyObj.getString("trip_date");

                    String truckAddr = historyObj.getString("truck_addr");
                    String pickUpAddr = historyObj.getString("pickup_addr");
                    String serviceStationAddr = historyObj.getString("service_station_addr");
                    String returnAddr = historyObj.getString("return_addr");
                    String distance = historyObj.getString("distance");
                    String towCraneId = historyObj.getString("tow_crane_id");
                    String amount = historyObj.getString("amount");


                    // Trip fields go into setters of other names: id into pickup address, date
                    // into service station and remarks, amount into vehicle color, tow crane id
                    // into otp, distance into driver photo, pickup address into drop time, service
                    // station address into distance, return address into duration and truck
                    // address into status. Any code reading these objects must use the matching
                    // getters.
                    TripDetails tripDetailsObj = new TripDetails();


                    tripDetailsObj.setPickupAddress(tripId);
                    tripDetailsObj.setServiceStation(tripDate);
                    tripDetailsObj.setRemarks(tripDate);
                    tripDetailsObj.setVehicleColor(amount);
                    tripDetailsObj.setOtp(towCraneId);
                    tripDetailsObj.setDriverPhoto(distance);
                    tripDetailsObj.setDropTime(pickUpAddr);
                    tripDetailsObj.setDistance(serviceStationAddr);
                    tripDetailsObj.setDuration(returnAddr);
                    tripDetailsObj.setStatus(truckAddr);

                    System.out.println("in adapter date :: " + distance);
                    System.out.println("in adapter time :: " + tripDate);
                    System.out.println("in adapter time :: " + amount);
                    tripDetailsArrayList.add(tripDetailsObj);
                }   //end of for loop

                HistoryAdapter adapter = new HistoryAdapter(getApplicationContext(), tripDetailsArrayList);
                historyList.setAdapter(adapter);
                // The listener closes over this call's list, so a clicked position maps to the
                // trips just loaded; the trip id comes back through getPickupAddress.
                historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        TripDetails tripDetailsObjReceived = tripDetailsArrayList.get(position);
                        Intent intentToStart = new Intent(HistoryActivity.this, HistoryDetailsActivity.class);
                        intentToStart.putExtra("trip_id_for_history", tripDetailsObjReceived.getPickupAddress()); //sending trip id to load details.
                        System.out.println("trip_id_for_history iss:: " + tripDetailsObjReceived.getPickupAddress());
                        startActivity(intentToStart);

                    }
                });
            } else {
                messageText.setVisibility(View.VISIBLE);
                historyList.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
            }


        } catch (Exception exception) {
            System.out.println("exception:: " + exception);
            Toast.makeText(HistoryActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
        }

        System.out.println("Response in post::  " + foundData);
    }

    /**
     * Order matters: views are bound first, listeners need them, and setupDrawer and applyLanguage
     * read the language and photo URL that loadUserPrefs sets.
     */
    private void initialize() {
        initViews();
        setClickListeners();
        loadUserPrefs();
        setupDrawer();
        initDate();
        applyLanguage();
    }

    /**
     * The chat button opens Chat with no extras; the call button goes through callOperator.
     */
    private void setClickListeners() {
        searchButton.setOnClickListener(this);
        findViewById(R.id.bnt_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentToStart = new Intent(HistoryActivity.this,Chat.class);
                startActivity(intentToStart);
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
     * Keeps Calendar's zero-based month, the form DatePickerDialog takes for its start date.
     */
    private void initDate() {
        //get the current date for from and to default dates
        final Calendar currentDate = Calendar.getInstance();
        selectedYear = currentDate.get(Calendar.YEAR);
        selectedMonth = currentDate.get(Calendar.MONTH);
        selectedDay = currentDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Needs initViews and loadUserPrefs first: it titles the toolbar by language, wires the drawer
     * toggle, localises the menu and fills the header with the customer's photo and name.
     */
    private void setupDrawer() {
        if (AddVehicleActivity.language.equals("en")) {
            toolbar.setTitle("History");
        } else if (AddVehicleActivity.language.equals("hi")) {

            toolbar.setTitle("हिस्ट्री");
        } else if (AddVehicleActivity.language.equals("mr")) {
            toolbar.setTitle("हिस्ट्री");
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout2);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        clientPhoto = (ImageView) headerView.findViewById(R.id.ivClientPic);
        userNameText = (TextView) headerView.findViewById(R.id.txtvUname);

        Menu nav_menu = navigationView.getMenu();
        localizeMenu(nav_menu);

        // An empty photo URL loads the bundled user drawable instead of a remote image.
        if (photoUrl.equals("")) {
            Picasso.with(HistoryActivity.this).load(R.drawable.user).into(clientPhoto);
        } else {
            Picasso.with(HistoryActivity.this).load(photoUrl).into(clientPhoto);
        }
        userNameText.setText(firstName + " " + lastName);

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Without a network no screen opens and only a toast is shown; the drawer still closes
        // below.
        if (connectionChecker.isNetworkAvailable(HistoryActivity.this)) {
            if (id == R.id.nav_booktruck) {
                Intent intent = new Intent(HistoryActivity.this, ExistingVehicleActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_currentbooking) {
                Intent nextIntent;
                    transactionId = PrefsStore.getTransactionId(HistoryActivity.this);
                    System.out.println("Value of user id from sharedprreferences in history screen ::" + transactionId);
                    // A missing or empty transaction id sends the user to vehicle selection with
                    // a localized toast. A language other than en, hi or mr starts the screen
                    // without a toast.
                    if (transactionId == null || transactionId.equals("")) {
                        nextIntent = new Intent(HistoryActivity.this, ExistingVehicleActivity.class);
                        if (AddVehicleActivity.language.equals("en")) {
                            Toast.makeText(HistoryActivity.this, "Please select vehicle to proceed", Toast.LENGTH_SHORT).show();
                        } else if (AddVehicleActivity.language.equals("hi")) {
                            Toast.makeText(HistoryActivity.this, "कृपया आगे बढ़ने के लिए ट्रक प्रकार का चयन करें", Toast.LENGTH_SHORT).show();
                        } else if (AddVehicleActivity.language.equals("mr")) {
                            Toast.makeText(HistoryActivity.this, "कृपया पुढे चालू ठेवण्यासाठी ट्रक प्रकार निवडा", Toast.LENGTH_SHORT).show();
                        }
                        startActivity(nextIntent);
                    } else {
                        nextIntent = new Intent(HistoryActivity.this, TowingTruckArrivingActivity.class);
                        nextIntent.putExtra("waiting_flag", "0");
                        nextIntent.putExtra("pickedup_flag_true", "0");


                        startActivity(nextIntent);
                    }
            } else if (id == R.id.nav_myprof) {
                Intent intent = new Intent(HistoryActivity.this, UserProfileActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_bookinghistory) {
                // Starts a new copy of this screen, which runs onCreate again and reloads the full
                // history.
                Intent intent = new Intent(HistoryActivity.this, HistoryActivity.class);
                startActivity(intent);
            } else if (id == R.id.nav_logout) {
                // Hands the logout flow the current language and the customer id.
                LogoutDialog logoutDialog = new LogoutDialog(HistoryActivity.this,AddVehicleActivity.language);
                logoutDialog.showLogoutDialog(userId);
            } else if (id == R.id.nav_Notifications) {
                Intent intent = new Intent(HistoryActivity.this, NotificationListActivity.class);
                startActivity(intent);
            }
        } else {
            Toast.makeText(HistoryActivity.this, getResources().getString(R.string.InternetChecking), Toast.LENGTH_SHORT).show();
        }
        // The drawer closes and true is returned for every item, whether or not the network check
        // passed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout2);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * If CAMERA or CALL_PHONE is missing, permission is requested and nothing is dialed from that
     * branch. If CALL_PHONE is granted, ACTION_CALL starts alone. The ACTION_DIAL block below runs
     * only after a permission request, and only when CALL_PHONE is granted.
     */
    public void callOperator() {
        if (!AccidentActivity.hasPermissions(this, permissions))
        {
            // requestPermissions returns at once without waiting for the user's answer, so control
            // goes on to the dial block below with the grant state as it stands at that moment.
            ActivityCompat.requestPermissions(HistoryActivity.this, permissions, permissionRequestCode);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + getResources().getString(R.string.calling_no)));
            int permissionCheck = ActivityCompat.checkSelfPermission(HistoryActivity.this, android.Manifest.permission.CALL_PHONE);
            if (!(permissionCheck == PackageManager.PERMISSION_GRANTED)) {
                // no permission to place the call
            } else {
                startActivity(intent);
                return;
            }
        }

        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.calling_no)));
        int permissionCheck = ActivityCompat.checkSelfPermission(HistoryActivity.this, android.Manifest.permission.CALL_PHONE);
        if (!(permissionCheck == PackageManager.PERMISSION_GRANTED)){
            // no permission to open the dialer
        }
        else {
            startActivity(dialIntent);
        }
    }
    /**
     * showDialog(0) goes through onCreateDialog only on first use and reuses that managed dialog
     * afterwards, so the start date passed there applies just to the first opening.
     */
    public void showDatePicker() {
        showDialog(0);
    }



    /**
     * After the default back handling, opens vehicle selection and finishes this screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(HistoryActivity.this, ExistingVehicleActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every tap, and the static dialog views are rebound to it, so
        // the date listener writes into this dialog's fields.
        if (v == searchButton) {
            final Dialog dialog = new Dialog(HistoryActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.history_dialog);
            WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
            lpWindow.copyFrom(dialog.getWindow().getAttributes());
            // Full width, content height and centred; these attributes are applied to the window
            // after show().
            lpWindow.width = WindowManager.LayoutParams.FILL_PARENT;
            lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;

            final Button dialogSearchButton = (Button) dialog.findViewById(R.id.btnSearch);
            fromCalendarIcon = (ImageView) dialog.findViewById(R.id.calender1);
            toCalendarIcon = (ImageView) dialog.findViewById(R.id.calender2);
            historyLabel = (TextView) dialog.findViewById(R.id.txtHistoryLable);
            fromLabel = (TextView) dialog.findViewById(R.id.txtFrom);
            toLabel = (TextView) dialog.findViewById(R.id.txtTo);

            fromDateText = (TextView) dialog.findViewById(R.id.txtFromDate);
            toDateText = (TextView) dialog.findViewById(R.id.txtToDate);

            lpWindow.gravity = Gravity.CENTER;
            dialog.show();

            dialog.getWindow().setAttributes(lpWindow);

            // Any other language keeps the dialog layout's labels.
            if (AddVehicleActivity.language.equals("en")) {
                historyLabel.setText("Search History");
                fromLabel.setText("From :");
                toLabel.setText("To :");
            } else if (AddVehicleActivity.language.equals("hi")) {
                historyLabel.setText("सर्च हिस्ट्री");
                fromLabel.setText("कब से :");
                toLabel.setText("कब तक :");
            }else if (AddVehicleActivity.language.equals("mr")) {
                historyLabel.setText("सर्च हिस्ट्री");
                fromLabel.setText("कधी पासून :");
                toLabel.setText("कधी पर्यंत :");
            }


            dialogSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("IN dialogues button click ");
                    // Both dates are required and are sent exactly as onDateSet wrote them, for
                    // example "2024-3-5" without zero padding.
                    if (fromDateText.getText().toString() == null || toDateText.getText().toString() == null ||
                            fromDateText.getText().toString().equals("") || toDateText.getText().toString().equals("")) {
                        Toast.makeText(HistoryActivity.this, "Please Select proper date  ", Toast.LENGTH_SHORT).show();
                    } else {
                        new SearchHistoryTask(fromDateText.getText().toString(), toDateText.getText().toString()).execute();
                    }
                    // The dialog closes after either outcome, so an empty field means reopening
                    // the dialog and picking both dates again.
                    dialog.dismiss();
                }
            });

            fromCalendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    fromPickerActive = 1;
                    toPickerActive = 0;
                    showDatePicker();// From date

                }
            });
            toCalendarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    toPickerActive = 1;
                    fromPickerActive = 0;
                    showDatePicker();// To date
                }
            });
        }
    }

    /**
     * Posts search_trip_history with the customer id and the two date strings; the response
     * reaches populateHistory on the main thread.
     */
    class SearchHistoryTask extends AsyncTask<String, String, String> {
        String fromDate;
        String toDate;

        SearchHistoryTask(String from, String to) {
            this.fromDate = from;
            this.toDate = to;
        }

        /**
         * The varargs are not used; the dates come from the constructor.
         */
        protected String doInBackground(String... strings) {
            HttpPoster poster = new HttpPoster();
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("user_id", userId));
            nameValuePairs.add(new BasicNameValuePair("from", fromDate));
            nameValuePairs.add(new BasicNameValuePair("to", toDate));
            nameValuePairs.add(new BasicNameValuePair("action", "search_trip_history"));

            // The response is handed on as it comes back; populateHistory deals with anything it
            // cannot parse through its catch.
            String responseString = poster.post("https://backend.example/webservice/webservice1.php", nameValuePairs);
            System.out.println("value in sending of::  " + nameValuePairs);
            System.out.println("value in response::  " + responseString);

            return responseString;
        }

        /**
         * The progress dialog is dismissed before rendering, so it closes even when
         * populateHistory only shows an error toast.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            populateHistory(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

    }


    /**
     * After initialize, the first load starts with the id that loadUserPrefs has just read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_towing__history);
        initialize();

        new FetchHistoryTask().execute(userId);
    }

    /**
     * Only id 0 yields a dialog, a date picker opened at the stored year, month and day that
     * reports to dateSetListener; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            case 0:
                return new DatePickerDialog(this, dateSetListener, selectedYear, selectedMonth, selectedDay);

        }
        return null;
    }

    /**
     * Loads the full history; the customer id arrives as the first execute argument.
     */
    class FetchHistoryTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... strings) {
            HttpPoster poster = new HttpPoster();
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("user_id", strings[0]));
            nameValuePairs.add(new BasicNameValuePair("action", "get_trip_history"));

            String responseString = poster.post("https://backend.example/webservice/webservice1.php", nameValuePairs);
            System.out.println("value in sending in tow history::  " + nameValuePairs);
            System.out.println("value in response in tow history::  " + responseString);

            return responseString;
        }

        /**
         * Same hand-off as SearchHistoryTask: the progress dialog closes first, then the response
         * is rendered.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            System.out.println("in History activity response:: " + result);
            populateHistory(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

    }
}
