/*
 * Lets a user set a new password for the user id passed in the launching intent. onCreate inflates
 * the layout, and initViews wires the fields, applies the stored language's labels and captures
 * user_id. A click on the submit button, when a network is available and validateInputs passes,
 * starts SetPasswordTask. That task posts the id and new password in the background and hands the
 * server's JSON reply to handleResponse on the main thread. A result.sucess of "1" opens
 * LoginActivity; any other value, or a reply that fails to parse, shows a retry toast.
 */
package in.galraro.galraro.customer_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import galraro.towingapp.R;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ConfirmPasswordActivity extends Activity implements View.OnClickListener{
    Button submitButton;
    EditText newPasswordField;
    EditText confirmPasswordField;
    String password;
    /**
     * Starts empty, so onClick's empty check blocks submission until initViews copies a non-empty
     * user_id from the intent.
     */
    String userId="";
    NetworkChecker connectionChecker = new NetworkChecker();
    /**
     * Expects a reply shaped like {"result":{"sucess":"1"}}. A missing key or non-JSON text throws
     * and lands in the catch, which shows the same toast as a non-"1" value.
     */
    private void handleResponse(String response) {
        System.out.println("Response  ::  " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONObject resultObject = jsonObject.getJSONObject("result");
            // The key is read exactly as the server spells it.
            String success = resultObject.getString("sucess");


            if (success.equals("1")) {
                Toast.makeText(ConfirmPasswordActivity.this, "Password set successfully",
                        Toast.LENGTH_SHORT).show();
                Toast.makeText(ConfirmPasswordActivity.this, "Login with new password",
                        Toast.LENGTH_SHORT).show();
                // Login is started without finishing this screen, so it stays on the back stack
                // beneath LoginActivity.
                Intent intent=new Intent(ConfirmPasswordActivity.this,LoginActivity.class);
                startActivity(intent);


            } else {
                Toast.makeText(ConfirmPasswordActivity.this, "Somethings is wrong try again",
                        Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e) {
            System.out.println("exception:: " + e);
            Toast.makeText(ConfirmPasswordActivity.this, "Somethings is wrong try again",
                    Toast.LENGTH_SHORT).show();
        }
        System.out.println("Response in post::  " + response);

    }
    /**
     * The views must be found before applyLanguage runs, because it sets text and hints on them.
     */
    private void initViews() {
        newPasswordField = (EditText) findViewById(R.id.edtNewPassword);
        confirmPasswordField = (EditText) findViewById(R.id.edtConfirmPassword);
        submitButton = (Button) findViewById(R.id.btnSetPass);
        submitButton.setOnClickListener(this);
        Intent intent= getIntent();
        applyLanguage();
        // Only a non-empty user_id replaces the empty default held in userId.
        if(!intent.getStringExtra("user_id").equals("")){
            userId=intent.getStringExtra("user_id");

        }
    }

    /**
     * Empty so that SetPasswordTask can call the same show and hide hooks that other screens use.
     */
    private void showLoading() {
        // No progress indicator on this screen.
    }

    private void hideLoading() {
        // No progress indicator on this screen.
    }

    /**
     * Checks run in order and stop at the first failure, so only one field gets an error. For
     * example, "abc" as the new password sets the length error, and the confirm field is not
     * checked. The result is true only when the new password has at least 8 characters and the
     * confirm field matches it exactly.
     */
    private boolean validateInputs() {
        String new_password = newPasswordField.getText().toString();
        String confirm_password= confirmPasswordField.getText().toString();
        boolean flag= false;


        if (new_password.equals("")) {
            newPasswordField.setError("Plese Enter password");
        }else if(new_password.length()<8){
            newPasswordField.setError("Password should not be less than 8 charactors");
        }else if (confirm_password.equals("")) {
            confirmPasswordField.setError("Plese Confirm password");
        }else if(!confirm_password.equals(new_password)){
            confirmPasswordField.setError("Password and Confirm passsword should be same");
        }
        else{
            flag= true;
        }

        return flag;
    }


    /**
     * Stores the chosen code in AddVehicleActivity's static language field, where other screens
     * share it. Codes other than en, hi and mr leave the layout's own texts in place.
     */
    private void applyLanguage() {
        AddVehicleActivity.language= PrefsStore.getChosenLanguage(this);
        System.out.println("Value of selected_lang from sharedprreferences::" + AddVehicleActivity.language);
        if (AddVehicleActivity.language.equals("en")) {
            applyEnglishText();
        } else if (AddVehicleActivity.language.equals("hi")) {
            applyHindiText();
        } else if (AddVehicleActivity.language.equals("mr")) {
            applyMarathiText();
        }
    }

    void applyMarathiText() {
        submitButton.setText("पासवर्ड पाठवा");
        newPasswordField.setHint("नवीन पासवर्ड");
        confirmPasswordField.setHint("पासवर्ड पुष्टी");
    }

    void applyHindiText() {
        submitButton.setText("पासवर्ड भेजें");
        newPasswordField.setHint("नविन पासवर्ड");
        confirmPasswordField.setHint("पासवर्ड की पुष्टि कीजिये");

    }

    void applyEnglishText() {
        submitButton.setText("Save");
        newPasswordField.setHint("New Password");
        confirmPasswordField.setHint("Confirm Password");

    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so without a connection the toast appears whichever view
        // was clicked.
        if (connectionChecker.isNetworkAvailable(this)) {

            if(v==submitButton){

                if(validateInputs()){
                    // An empty userId makes the click do nothing, with no message shown.
                    if(!userId.equals("")) {
                        password = newPasswordField.getText().toString();

                        if (password != null && !password.equals("")) {
                            // userId goes in as args[0] and password as args[1], the order
                            // doInBackground reads them in.
                            new ConfirmPasswordActivity.SetPasswordTask().execute(userId, password);
                        } else {
                            Toast.makeText(this, "Enter Passwords", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        }else {
            Toast.makeText(this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_confirm_password);
        initViews();


    }
    /**
     * Declared as an inner (non-static) class so its callbacks can reach the activity's
     * showLoading, hideLoading and handleResponse.
     */
    class SetPasswordTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            String url = "https://backend.example/webservice/webservice1.php";
            List<NameValuePair> params= new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", args[0]));
            params.add(new BasicNameValuePair("new_pass", args[1]));
            // The action value tells the shared endpoint which operation to run; other screens
            // post to the same URL with different actions.
            params.add(new BasicNameValuePair("action", "get_new_pass"));
            String response = new HttpPoster().post(url, params);
            System.out.println("values in response  :: " + response);


            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            // onPostExecute runs on the main thread, which is why handleResponse can show toasts
            // and start an activity.
            handleResponse(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();

        }
    }
}
