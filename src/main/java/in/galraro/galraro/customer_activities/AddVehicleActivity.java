/*
 * Collects a customer's vehicle details, sends them to the web service, and opens the next step of
 * a tow request. On create it reads the customer id and language through PrefsStore, sets the
 * on-screen text for English, Hindi or Marathi, and starts two background tasks that fetch car
 * types and makes. Each task fills its spinner on the UI thread, and the spinner listeners keep
 * the chosen ids in fields. The Next button checks the inputs in order and hands five values to a
 * third task, which posts them with the customer id. When the reply's "sucess" is "1", its three
 * truck types are saved to the "PrefsFile" preferences and the chosen tow reason decides which
 * screen opens.
 */
package in.galraro.galraro.customer_activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;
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
 * State is shared through fields. The spinner listeners write the selected ids and names, the
 * radio listener writes the tow reason, and the click handler and the submit reply handler read
 * these values later.
 */
public class AddVehicleActivity extends Activity implements View.OnClickListener {
    private RadioGroup towReasonGroup;
    Spinner carTypeSpinner, makeSpinner, carTypeSpinnerCopy, makeSpinnerCopy, transmissionSpinner;
    Button nextButton;
    RadioButton breakdownOption, accidentOption;
    private final String logTag = AddVehicleActivity.class.getName();
    /**
     * Set to "0" or "1" by the radio listener. Because it is static, the last value stays on the
     * class after this screen is finished.
     */
    public static String towReasonCode;
    EditText vehicleNumberInput, modelNameInput;
    String selectedCarTypeId, selectedMakeName, selectedMakeId, selectedCarTypeName;
    /**
     * Starts at 0, so a user who never touches the radio group is treated as a breakdown. A
     * successful save then opens PickupActivity.
     */
    int towReasonIndex;


    String userId;

    /**
     * Read once in onCreate, before initViews. Every language branch in this class calls equals on
     * it, so it must be non-null by the time the views are set up.
     */
    public static String language;
    ProgressDialog progressDialog;
    /**
     * Items are only appended, never cleared. The list is filled once per onCreate, which keeps
     * its positions in step with the local item list built on the same pass.
     */
    ArrayList<String> carTypeNames = new ArrayList<>();
    ArrayList<String> makeNames = new ArrayList<>();
    TextView makeNameLabel, carTypeLabel, towReasonLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_vehicle);
        //retrieve the user id and language code from SharedPreferences
        userId = PrefsStore.getCustomerId(AddVehicleActivity.this);
        System.out.println("Value of user id from sharedprreferences in vehcle info::" + userId);
        language = PrefsStore.getChosenLanguage(AddVehicleActivity.this);
        System.out.println("Value of selected_lang from sharedprreferences::" + language);
        // Must run before either load task starts, because their result handlers use the spinner
        // fields that initViews assigns.
        initViews();
        // Both loads start with an empty String array. Each result handler runs on the UI thread
        // and fills only its own spinner, so neither load depends on the other's reply.
        new CarTypeLoadTask().execute(new String[0]);
        new CarModelLoadTask().execute(new String[0]);
    }


    /**
     * Turns the car type reply into spinner entries. The reply must hold a "result" object with a
     * "data" array and a string "sucess". Only "1" fills the spinner; any other status leaves it
     * as it was and shows no message.
     */
    private void populateCarTypeSpinner(String carTypeResponse) {
        List<TripDetails> carTypeItems = new ArrayList<>();
        try {
            JSONObject collectedCarTypeJson = new JSONObject(carTypeResponse);
            JSONObject receivedMessageJson = collectedCarTypeJson.getJSONObject("result");
            // The data array is read before the status, so a reply without it ends in the catch
            // even when the status is not "1".
            JSONArray ja = receivedMessageJson.getJSONArray("data");
            String status = receivedMessageJson.getString("sucess");
            if (status.equals("1")) {
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    String id = jo.getString("id");
                    String carTypeName = jo.getString("car_type");
                    String carTypeImage = jo.getString("car_icon");

                    // Each car type is held in a TripDetails object: the name in cancelReason, the
                    // icon in toLocation and the id in fromLocation. The selection listener reads
                    // the same fields back.
                    TripDetails carType = new TripDetails();
                    carType.setCancelReason(carTypeName);
                    carType.setToLocation(carTypeImage);
                    carType.setFromLocation(id);
                    carTypeItems.add(carType);
                    carTypeSpinnerCopy = (Spinner) findViewById(R.id.spinnerCarType);
                    carTypeNames.add(carTypeName);
                }
                // Example: with data [{id "3", car_type "Sedan"}, {id "5", car_type "SUV"}], the
                // spinner shows Sedan then SUV. Picking position 1 sets selectedCarTypeId to "5"
                // and selectedCarTypeName to "SUV".
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, carTypeNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                carTypeSpinner.setAdapter(adapter);
                carTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The list and the adapter are filled in the same order, so the spinner
                        // position indexes the matching item; the id kept in fromLocation is what
                        // gets sent as car_type, and the name kept in cancelReason goes into
                        // selectedCarTypeName.
                        TripDetails current = carTypeItems.get(position);
                        selectedCarTypeId = current.getFromLocation();
                        selectedCarTypeName = current.getCancelReason();
                        System.out.println("Value for car type:: " + selectedCarTypeName);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // When nothing is selected, only the id falls back to the first item;
                        // selectedCarTypeName keeps its previous value.
                        TripDetails current = carTypeItems.get(0);
                        selectedCarTypeId = current.getFromLocation();


                    }
                });
            }
        } catch (Exception e) {
            // A parse failure prints the exception and tells the user. The spinner keeps whatever
            // adapter it had, which is none on the first load.
            System.out.println("Exception caught:: " + e);
            Toast.makeText(AddVehicleActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds every view, fills the fixed transmission choices, applies the language text, and wires
     * the listeners. applyLanguageText has to come after the findViewById calls because it writes
     * into these views.
     */
    private void initViews() {
        vehicleNumberInput = (EditText) findViewById(R.id.edtVhnamee);
        modelNameInput = (EditText) findViewById(R.id.edtModelName);
        nextButton = (Button) findViewById(R.id.btnNexttt);

        carTypeSpinner = (Spinner) findViewById(R.id.spinnerCarType);
        makeSpinner = (Spinner) findViewById(R.id.spinnerMakeNm);
        towReasonGroup = (RadioGroup) findViewById(R.id.rdgTowReason);

        makeNameLabel = (TextView) findViewById(R.id.txtvMakeNm);
        carTypeLabel = (TextView) findViewById(R.id.txtvTypCar);
        towReasonLabel = (TextView) findViewById(R.id.txtvTowReason);
        breakdownOption = (RadioButton) findViewById(R.id.rdbOne);
        accidentOption = (RadioButton) findViewById(R.id.rdbTwo);

        transmissionSpinner = (Spinner) findViewById(R.id.spnTransmission);
        // These two labels are sent unchanged as the "transmission" value, in English whatever the
        // chosen language.
        List<String> list = new ArrayList<>();
        list.add("Manual");
        list.add("Automatic");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        transmissionSpinner.setAdapter(dataAdapter);
        applyLanguageText();

        towReasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // find which radio button is selected
                View radioButton = towReasonGroup.findViewById(checkedId);
                int index;
                // The checked id is turned into a child position, so the codes depend on the order
                // of buttons in the layout's radio group: the first child gives "0" and the second
                // gives "1". Any other index leaves both fields unchanged.
                index = towReasonGroup.indexOfChild(radioButton);

                switch (index) {
                    case 0:
                        towReasonIndex = index;
                        towReasonCode = "0";

                        break;
                    case 1:
                        towReasonIndex = index;
                        towReasonCode = "1";
                        break;
                }
            }
        });
        //setting click listeners
        nextButton.setOnClickListener(this);
    }

    /**
     * Only "en", "hi" and "mr" change any text. Any other code keeps the layout's own strings.
     */
    private void applyLanguageText() {
        if (language.equals("en")) {
            setEnglishText();
        } else if (language.equals("hi")) {
            setHindiText();

        } else if (language.equals("mr")) {
            setMarathiText();
        }
    }

    /**
     * Besides the labels, the Hindi set also replaces the model-name hint and the transmission
     * heading.
     */
    private void setHindiText() {
        vehicleNumberInput.setHint("आपका वाहन संख्या दर्ज करें");

        makeNameLabel.setText("मेक नाम");
        carTypeLabel.setText("कार प्रकार");
        towReasonLabel.setText("गाड़ी खींच कारण");
        breakdownOption.setText("विभाजन");
        accidentOption.setText("दुर्घटना");


        nextButton.setText("आगे बढ़ें");
        modelNameInput.setHint("वाहन मॉडल नाम दर्ज करें");
        TextView heading = (TextView) findViewById(R.id.tvVehicle);
        heading.setText("वाहन माहिती");
        TextView heading2 = (TextView) findViewById(R.id.txtvTransmission);
        heading2.setText("हस्तांतरण");
    }

    /**
     * The English set leaves the model-name hint and the transmission heading with the layout's
     * own text.
     */
    private void setEnglishText() {
        vehicleNumberInput.setHint("Enter Your vehicle Number");

        makeNameLabel.setText("Make Name");

        carTypeLabel.setText("Car Type");
        towReasonLabel.setText("Towing Reason :");
        breakdownOption.setText("Break Down");
        accidentOption.setText("Accident");

        nextButton.setText("Next");
        TextView heading = (TextView) findViewById(R.id.tvVehicle);
        heading.setText("Vehicle Info");
        nextButton.setText("Next");
    }

    /**
     * The Marathi set writes the same views as the Hindi set, including the model-name hint and
     * the transmission heading.
     */
    private void setMarathiText() {
        vehicleNumberInput.setHint("आपले वाहन नंबर प्रविष्ट करा");

        makeNameLabel.setText("मेक नाव");

        carTypeLabel.setText("कार प्रकार");
        towReasonLabel.setText("कार टोविंग कारण");
        breakdownOption.setText("यंत्रातील बिघाड");
        accidentOption.setText("अपघात");

        nextButton.setText("पुढे जा");
        modelNameInput.setHint("वाहन मॉडेल नाव प्रविष्ट करा");
        TextView heading = (TextView) findViewById(R.id.tvVehicle);
        heading.setText("वाहन की जानकारी");
        TextView heading2 = (TextView) findViewById(R.id.txtvTransmission);
        heading2.setText("या रोगाचा प्रसार");
    }

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure: vehicle number, then model name,
        // then transmission. The submit task starts only when all three pass.
        if (v == nextButton) {
            String vehicleNumberText = vehicleNumberInput.getText().toString();
            String vehicleModelText = modelNameInput.getText().toString();

            // An empty field fails this check. Text made only of spaces passes, because nothing
            // trims it. The warning toast appears only for "en", "hi" or "mr", so any other
            // language code shows nothing.
            if (vehicleNumberText.equals(null) || vehicleNumberText == null || vehicleNumberText.equals("") || vehicleNumberText == "") {
                if (language.equals("en")) {
                    Toast.makeText(this, "Enter Valid Vehicle Number", Toast.LENGTH_SHORT).show();
                } else if (language.equals("hi")) {
                    Toast.makeText(this, "वैध वाहन क्रमांक दर्ज करे", Toast.LENGTH_SHORT).show();
                } else if (language.equals("mr")) {
                    Toast.makeText(AddVehicleActivity.this, "वैध वाहन नंबर प्रविष्ट करा", Toast.LENGTH_SHORT).show();
                }

            } else if (vehicleModelText.equals(null) || vehicleModelText == null || vehicleModelText.equals("") || vehicleModelText == "") {
                if (language.equals("en")) {
                    Toast.makeText(this, "Enter Vehicle Model Name", Toast.LENGTH_SHORT).show();
                } else if (language.equals("hi")) {
                    Toast.makeText(this, "वाहन मॉडल का नाम दर्ज करे", Toast.LENGTH_SHORT).show();
                } else if (language.equals("mr")) {
                    Toast.makeText(AddVehicleActivity.this, "वाहन मॉडेल नाव प्रविष्ट करा", Toast.LENGTH_SHORT).show();
                }
            } else if (transmissionSpinner.getSelectedItem().toString().equals("Select Transmission")) {
                Toast.makeText(AddVehicleActivity.this, "Select Transmission Type", Toast.LENGTH_SHORT).show();
            } else {


            String selectedTransmission = transmissionSpinner.getSelectedItem().toString();
            VehicleSubmitTask submitTask = new VehicleSubmitTask();
            // The array order is the contract with submitVehicle: index 0 is the vehicle number, 1
            // the car type id, 2 the make id, 3 the model name and 4 the transmission. The two ids
            // come from the spinner listeners and stay null if no listener has set them.
            submitTask.execute(new String[]{vehicleNumberInput.getText().toString(), selectedCarTypeId, selectedMakeId, modelNameInput.getText().toString(), selectedTransmission});
        }
    }}

    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes this activity. ExistingVehicleActivity is then started
        // explicitly, so back from here leads to that screen rather than to whatever screen opened
        // this one.
        super.onBackPressed();
        Intent intent = new Intent(AddVehicleActivity.this, ExistingVehicleActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * A raw AsyncTask. doInBackground casts its parameters to String[] and onPostExecute casts its
     * result to String. The cast works because execute is given a real String array, as onCreate
     * does.
     */
    private class CarTypeLoadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCarTypes((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleCarTypesResponse((String) obj);
        }

        /**
         * Posts a single form field, action "get_car_type", to the web service and returns the
         * reply text unchanged, so it can be parsed on the UI thread.
         */
        protected String fetchCarTypes(String... params) {
            //loads car types from server

            //sends the url to the server and gets response
            List<NameValuePair> nameValuePairList = new ArrayList<>();


            nameValuePairList.add(new BasicNameValuePair("action", "get_car_type"));

            HttpPoster carTypeLoader = new HttpPoster();

            String response = carTypeLoader.post("https://roadside-help.example/webservice/webservice1.php", nameValuePairList);

            System.out.println("Value for Sending data in car type spinner:: " + nameValuePairList);
            System.out.println("Value for response in car type spinner:: " + response);
            return response;

        }

        /**
         * Reached from onPostExecute, so it runs on the UI thread, where the spinner may be
         * changed.
         */
        protected void handleCarTypesResponse(String result) {
            super.onPostExecute(result);
            populateCarTypeSpinner(result);
        }
    }


    /**
     * Built the same way as the car type loader, but for makes. Its parser writes selectedMakeId
     * and selectedMakeName, which the submit step reads.
     */
    private class CarModelLoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCarModels((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleCarModelsResponse((String) obj);
        }

        /**
         * Posts only the action "get_car_model"; no customer or car type value is sent, so the
         * make list does not depend on the car type chosen.
         */
        protected String fetchCarModels(String... data) {

            //sends the url to the server and gets response
            List<NameValuePair> nameValuePairList = new ArrayList<>();


            nameValuePairList.add(new BasicNameValuePair("action", "get_car_model"));

            HttpPoster carModelLoader = new HttpPoster();

            String response = carModelLoader.post("https://roadside-help.example/webservice/webservice1.php", nameValuePairList);

            System.out.println("Value for sendinng data:: " + nameValuePairList + "\n response::: " + response);
            return response;

        }

        protected void handleCarModelsResponse(String result) {
            super.onPostExecute(result);
            populateMakeSpinner(result);

        }


        private void populateMakeSpinner(String receivedResult) {

            final List<TripDetails> makeItems = new ArrayList<>();
            try {

                JSONObject collectedMakeJson = new JSONObject(receivedResult);
                JSONObject receivedMessageJson = collectedMakeJson.getJSONObject("result");
                String status = receivedMessageJson.getString("sucess");

                JSONArray ja = receivedMessageJson.getJSONArray("data");

                // The response must hold "result", with a string "sucess" equal to "1" and a
                // "data" array of objects that each have "id" and "model". Any missing key jumps
                // to the catch, which tells the user, and leaves the make spinner empty.
                if (status.equals("1")) {
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        String id = jo.getString("id");
                        String makeName = jo.getString("model");


                        // Each make is held in a TripDetails object: the id in contactNumber and
                        // the name in rating. The listener below reads the same fields back.
                        TripDetails make = new TripDetails();
                        make.setContactNumber(id);
                        make.setRating(makeName);


                        makeItems.add(make);
                        makeSpinnerCopy = (Spinner) findViewById(R.id.spinnerMakeNm);
                        makeNames.add(makeName);
                    }

                    // Example: with data [{id "7", model "Swift"}, {id "9", model "City"}],
                    // picking position 0 sets selectedMakeId to "7" and selectedMakeName to
                    // "Swift".
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddVehicleActivity.this, R.layout.spinner_item, makeNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    makeSpinner.setAdapter(adapter);
                    makeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            TripDetails current = makeItems.get(position);
                            selectedMakeId = current.getContactNumber();
                            selectedMakeName = current.getRating();
                            System.out.println("Value for make model  name:: " + selectedMakeName);
                            System.out.println("Value for make model  id:: " + selectedMakeId);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // When nothing is selected, only the make id falls back to the first
                            // item; the name is not touched.
                            TripDetails current = makeItems.get(0);
                            selectedMakeId = current.getContactNumber();

                        }
                    });

                }
            } catch (Exception e) {
                System.out.println("Exception caught:: " + e);
                Toast.makeText(AddVehicleActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows a progress dialog before the post and dismisses it when the reply arrives. The
     * dismissal happens before parsing, so the dialog closes even if the reply is malformed.
     */
    private class VehicleSubmitTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return submitVehicle((String[]) params);
        }

        @Override
        protected void onPostExecute(Object obj) {
            handleSubmitResponse((String) obj);
        }

        /**
         * Builds the form from the action, the five values in the order onClick passes them, and
         * cust_id from the field read in onCreate.
         */
        protected String submitVehicle(String... data) {
            System.out.println("user id iss:: " + userId);
            //sends the url to the server and gets response
            List<NameValuePair> nameValuePairList = new ArrayList<>();

            nameValuePairList.add(new BasicNameValuePair("action", "get_cust_vehicle_info"));
            nameValuePairList.add(new BasicNameValuePair("vehicle_number", data[0]));
            nameValuePairList.add(new BasicNameValuePair("car_type", data[1]));
            nameValuePairList.add(new BasicNameValuePair("model_id", data[2]));
            nameValuePairList.add(new BasicNameValuePair("model_name", data[3]));
            nameValuePairList.add(new BasicNameValuePair("transmission", data[4]));
            nameValuePairList.add(new BasicNameValuePair("cust_id", userId));

            HttpPoster vehicleSubmittor = new HttpPoster();

            String response = vehicleSubmittor.post("https://roadside-help.example/webservice/webservice1.php", nameValuePairList);

            System.out.println("sendinggg::: " + nameValuePairList);

            return response;

        }

        protected void handleSubmitResponse(String result) {
            super.onPostExecute(result);
            System.out.println("Response of vehicle info:: " + result);

            // Must come before parsing: handleVehicleAddResponse may start another activity or
            // throw into its catch, and the dialog belongs to this screen.
            dismissProgressDialog();

            handleVehicleAddResponse(result);
        }
    }

    /**
     * Parses the submit reply and, when the save succeeded, stores the truck types and opens the
     * next screen for the chosen tow reason.
     */
    private void handleVehicleAddResponse(String response) {
        try {
            JSONObject vehicleAddJson = new JSONObject(response);
            JSONObject vehicleAddCollectedJson = vehicleAddJson.getJSONObject("result");
            String sucess = vehicleAddCollectedJson.getString("sucess");
            // The truck types are saved and navigation happens only when "sucess" is "1". Any
            // other value leaves the user on this screen with no message; a malformed response
            // shows the failure toast.
            if (sucess.equals("1")) {
                // The vehicle id returned by the server is passed on only on the accident path.
                String vehicleId = vehicleAddCollectedJson.getString("id");

                // All three keys must be present; if one is missing, the catch skips every save
                // and the navigation, and shows the failure toast.
                String truckType1 = vehicleAddCollectedJson.getString("type_1");
                String truckType2 = vehicleAddCollectedJson.getString("type_2");
                String truckType3 = vehicleAddCollectedJson.getString("type_3");
                System.out.println("inside sucess while adding vehicle:: " + truckType1 + "\n" + "2nd:: " + truckType2 + "\n" + "3rd:: " + truckType3);
                saveTruckType1(truckType1);

                saveTruckType2(truckType2);
                saveTruckType3(truckType3);
                // Index 0 opens PickupActivity with no extras. Index 1 opens AccidentActivity with
                // the vehicle id and the customer id. This activity is not finished here, so it
                // stays on the back stack.
                switch (towReasonIndex) {
                    case 0:
                        Intent break_down = new Intent(AddVehicleActivity.this, PickupActivity.class);
                        startActivity(break_down);
                        break;

                    case 1:
                        Intent accident = new Intent(AddVehicleActivity.this, AccidentActivity.class);
                        accident.putExtra("chosen_itemId", vehicleId);
                        accident.putExtra("chosen_custId", userId);
                        startActivity(accident);


                        break;

                }
            }
        } catch (Exception e) {
            System.out.println("Exception is:: " + e);
            Toast.makeText(AddVehicleActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Each of the three savers opens "PrefsFile" and commits a single key synchronously on the UI
     * thread. A new reply overwrites the values from any earlier save under truck_type_1,
     * truck_type_2 and truck_type_3.
     */
    private void saveTruckType1(String truckType1) {
        SharedPreferences pref = getSharedPreferences("PrefsFile", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("truck_type_1", truckType1);

        System.out.println("1st value is:: ");
        edit.commit();

    }

    private void saveTruckType2(String truckType2) {
        SharedPreferences pref = getSharedPreferences("PrefsFile", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("truck_type_2", truckType2);

        System.out.println("2nd value is:: ");
        edit.commit();
    }

    private void saveTruckType3(String truckType3) {
        SharedPreferences pref = getSharedPreferences("PrefsFile", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("truck_type_3", truckType3);

        System.out.println("3rd value is:: ");
        edit.commit();
    }


    /**
     * Creates a new dialog on each call and replaces the field, with its message taken from the
     * pleasewait string resource.
     */
    private void showProgressDialog() {
        Log.v(logTag, String.format("showProgressDialog"));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();
    }

    /**
     * Relies on showProgressDialog having set the field first, which the submit task ensures by
     * calling it in onPreExecute.
     */
    private void dismissProgressDialog() {
        Log.v(logTag, String.format("dismissProgressDialog"));
        progressDialog.dismiss();
    }
}
