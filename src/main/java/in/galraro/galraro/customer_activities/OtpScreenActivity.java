/*
 * Confirms a one-time code after registration (otp_flag "1") or on the path marked by otp_flag
 * "2", which ends at ConfirmPasswordActivity. onCreate reads the flag and mobile number from the
 * intent, shows a progress dialog that a handler dismisses after 15 seconds, and wires the verify
 * and resend controls. onResume registers an SmsReceiver callback that can fill otpCode. Verify
 * sends the code and the stored customer id through VerifyOtpTask, which moves on to the next
 * screen on success. Resend posts the mobile number through ResendOtpTask and, on success, chains
 * a VerifyOtpTask with the id from the reply. State is held in static fields, and both tasks share
 * progressDialog.
 */
package in.galraro.galraro.customer_activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.readsms.MessageCallback;
import in.galraro.galraro.readsms.SmsReceiver;
import in.galraro.galraro.storage.PrefsStore;

public class OtpScreenActivity extends AppCompatActivity implements View.OnClickListener {
    TextView resendOtpText;
    private EditText otpEditText;
    private Button verifyButton;
    /**
     * Set from data.id in a successful resend reply and sent with the VerifyOtpTask that follows
     * it.
     */
    private static String userId;
    /**
     * Taken from the user_mob_no extra when the flag is "1" or "2". Resend is refused while it is
     * null.
     */
    private static String mobileNumber;
    /**
     * Read from the otp_flag extra. onCreate and onBackPressed call equals on it, so the extra
     * must be present.
     */
    private static String otpFlag;
    /**
     * Null until the SMS callback sets it. When it is set, it takes precedence over the typed code
     * in both verify paths.
     */
    private static String otpCode;
    private static String firstName;
    private static String lastName;
    NetworkChecker networkChecker = new NetworkChecker();
    ProgressDialog progressDialog;

    /**
     * Writes to this screen's progressDialog. showProgress and hideProgress share that same field,
     * so the latest dialog shown is the only one hideProgress can dismiss.
     */
    private void showRegistrationProgress() {
        progressDialog = new ProgressDialog(OtpScreenActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Writes the chosen language into AddVehicleActivity's static field, so this screen changes
     * that value for AddVehicleActivity as well. It must run after verifyButton and resendOtpText
     * are looked up, because each set*Texts method writes to them. A code other than en, hi or mr
     * keeps the layout texts.
     */
    private void applyLanguage() {
        AddVehicleActivity.language = PrefsStore.getChosenLanguage(OtpScreenActivity.this);
        System.out.println("Value of selected_lang from sharedprreferences::" + AddVehicleActivity.language);

        if (AddVehicleActivity.language.equals("en")) {
            setEnglishTexts();
        } else if (AddVehicleActivity.language.equals("hi")) {
            setHindiTexts();
        } else if (AddVehicleActivity.language.equals("mr")) {
            setMarathiTexts();
        }
    }
    private void setEnglishTexts() {
        verifyButton.setText("Verify OTP");
        resendOtpText.setText("Resend OTP");
    }
    private void setHindiTexts() {
        verifyButton.setText("ओटीपी सत्यापित करें");
        resendOtpText.setText("ओटीपी पुन: भेजें");
    }
    private void setMarathiTexts() {
        verifyButton.setText("OTP सत्यापित करा");
        resendOtpText.setText("OTP परत पाठवा");
    }

    /**
     * Replaces the dialog reference. An older dialog still on screen can no longer be dismissed
     * through it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();
    }

    /**
     * Dismisses whichever dialog progressDialog points to at the time of the call. It is reached
     * from the 15-second handler and from each task's onResult.
     */
    private void hideProgress() {
            progressDialog.dismiss();
    }

    /**
     * super.onBackPressed finishes this screen first, and the flag then picks the screen to start.
     * "1" returns to RegisterActivity with a holddata extra, "2" goes to LoginActivity, and any
     * other value simply closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (otpFlag.equals("1")) {
            Intent intent = new Intent(OtpScreenActivity.this, RegisterActivity.class);
            intent.putExtra("holddata", "holddata");
            startActivity(intent);
            finish();
        } else if (otpFlag.equals("2")) {
            startActivity(new Intent(OtpScreenActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // When offline, neither control does anything beyond showing the toast.
        if (networkChecker.isNetworkAvailable(OtpScreenActivity.this)) {
            if (v == verifyButton) {
                // otpCode is filled by an SMS from SmsReceiver; without one, the typed code is what
                // gets sent. A blank field only shows a toast.
                if (otpCode == null) {
                    System.out.println("value for otp in if:: " + otpCode);
                    if (!otpEditText.getText().toString().equals("")) {
                        System.out.println("value for otp isdds:: ");
                        // Becomes strings[0] and strings[1] of verifyOtp, the typed code and the
                        // id stored in PrefsStore.
                        new VerifyOtpTask().execute(new String[]{otpEditText.getText().toString(), PrefsStore.getCustomerId(OtpScreenActivity.this)});

                    } else {
                        Toast.makeText(OtpScreenActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    System.out.println("value for otp is in else:: ");
                    new VerifyOtpTask().execute(new String[]{otpCode, PrefsStore.getCustomerId(OtpScreenActivity.this)});
                }
            }
            // Resend needs the mobile number taken from the intent. Without it, a generic toast is
            // shown.
            if (v == resendOtpText) {
                if (mobileNumber != null) {
                    new ResendOtpTask().execute(new String[]{mobileNumber});
                } else {
                    Toast.makeText(OtpScreenActivity.this, "Somethings is wrong", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(OtpScreenActivity.this, "Please Connect to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_screen);
        Intent intent = getIntent();
        firstName = PrefsStore.getCustomerFname(OtpScreenActivity.this);
        lastName = PrefsStore.getCustomerLname(OtpScreenActivity.this);
        otpFlag = intent.getStringExtra("otp_flag");
        // A code that an SMS brought to an earlier OTP screen is not this screen's code.
        otpCode = null;
        System.out.println("value of user id:: " + PrefsStore.getCustomerId(OtpScreenActivity.this) + "\notp_flag: " + otpFlag);
        // This first dialog cannot be cancelled by the user. The posted runnable closes it after
        // 15 seconds through the shared field.
        showRegistrationProgress();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 15000);
                    // Both flags read the mobile number, but only flag "1" also greets the user by
                    // the stored first and last names.
                    if (otpFlag.equals("1")) {
                        Toast.makeText(this, "Welcome " + firstName + " " + lastName + ", you are registered!", Toast.LENGTH_SHORT).show();
                        mobileNumber = getIntent().getStringExtra("user_mob_no");
                    }else if (otpFlag.equals("2")) {
                        mobileNumber = getIntent().getStringExtra("user_mob_no");
                    }

        System.out.println("getIntent values usermob " + getIntent().getStringExtra("user_mob_no"));
        verifyButton = (Button) findViewById(R.id.btnVerify);
        otpEditText = (EditText) findViewById(R.id.edtLogin);
        resendOtpText = (TextView) findViewById(R.id.tvResendOtp);
        resendOtpText.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        // Called last because the texts it sets go into the two views found just above.
        applyLanguage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manifest registers SmsReceiver for SMS_RECEIVED; the code it passes on fills otpCode.
        SmsReceiver.bindListener(new MessageCallback() {
            @Override
            public void onMessage(String message) {
                otpCode = message;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Takes {code, id}. verifyOtp posts them as verify_code and id with action enter_otp.
     * onPreExecute shows a dialog, and onResult hides it before parsing.
     */
    private class VerifyOtpTask extends AsyncTask {

        /**
         * A missing or empty response shows "Try Again". Otherwise
         * {"result":{"sucess":...,"data":[...]}} is parsed. With several entries in data, the last
         * id wins.
         */
        private void parseOtpResponse(String response) {
            if (response != null && !response.equals("")) {
                try {
                    JSONObject rootObj = new JSONObject(response);
                    JSONObject jsonObject = rootObj.getJSONObject("result");
                    String success = jsonObject.getString("sucess");
                    System.out.println("success   :: " + success);
                    if (success.equals("1")) {
                        System.out.println("success   :: " + success);
                        String id = "";
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            id = data.getJSONObject(i).getString("id");
                            System.out.println("for loop   :: " + id);
                        }
                        // Clearing the number means a later resend click on this screen gets the
                        // error toast.
                        mobileNumber = null;
                        System.out.println("otp_flag    :: " + otpFlag);
                        // Flag "1" goes to LoginActivity with a toast. Every other flag value, not
                        // only "2", goes to ConfirmPasswordActivity. Both pass the parsed id as
                        // user_id and finish this screen.
                        if (otpFlag.equals("1")) {
                            System.out.println(" login activity  ");
                            Toast.makeText(OtpScreenActivity.this, "Congrates ! You have registered successfully.", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(OtpScreenActivity.this, LoginActivity.class);
                            intent.putExtra("user_id", id);
                            startActivity(intent);
                            finish();
                        } else {
                            System.out.println("confirm password activity");
                            Intent intent = new Intent(OtpScreenActivity.this, ConfirmPasswordActivity.class);
                            intent.putExtra("user_id", id);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        System.out.println("success is 0....");
                        Toast.makeText(OtpScreenActivity.this, "OTP Not Correct", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    System.out.println("Exceptiom:: " + ex);
                    Toast.makeText(OtpScreenActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(OtpScreenActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }

        }

        protected String verifyOtp(String... strings) {
            System.out.println("value os parameter:: ");
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("action", "enter_otp"));
            list.add(new BasicNameValuePair("verify_code", strings[0]));
            list.add(new BasicNameValuePair("id", strings[1]));
            return new HttpPoster().post("https://towing-backend.example/webservice/webservice1.php", list);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return (verifyOtp((String[]) params));
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((String) o);
        }

        protected void onResult(String response) {
            super.onPostExecute(response);
            System.out.println("response in otp:: " + response);
            hideProgress();
            parseOtpResponse(response);
        }

    }

    /**
     * Posts the mobile number with action forget_pwd. On success it does not wait for the user,
     * but verifies at once with whatever code is at hand.
     */
    private class ResendOtpTask extends AsyncTask {

        private void parseResetResponse(String response) {
            System.out.println("Response  in reset pw ::  " + response);
            try {
                // In this reply data is read as an object, not as the array in the verify reply.
                // Because data is looked up before the success flag, a failure reply without data
                // lands in the catch rather than the else branch.
                JSONObject rootObj = new JSONObject(response);
                JSONObject result = rootObj.getJSONObject("result");
                JSONObject data = result.getJSONObject("data");
                String success = result.getString("sucess");
                if (success.equals("1")) {
                    userId = data.getString("id");
                    // Makes the same choice as onClick, except the id comes from this reply
                    // instead of PrefsStore. An empty field only tells the user the code is on its
                    // way.
                    if (otpCode == null) {
                        System.out.println("Respose: value for otp in if:: " + otpCode);
                        if (!otpEditText.getText().toString().equals("")) {
                            System.out.println("Respose: value for otp isdds:: ");
                            new VerifyOtpTask().execute(new String[]{otpEditText.getText().toString(), userId});
                        } else {
                            Toast.makeText(OtpScreenActivity.this, "You will get OTP within a minute", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        System.out.println("Respose: value for otp is in else:: ");
                        new VerifyOtpTask().execute(new String[]{otpCode, userId});
                    }
                } else {
                    Toast.makeText(OtpScreenActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(OtpScreenActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Runs inside doInBackground, so the post happens off the main thread.
         */
        protected String requestResendOtp(String... strings) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("mobile_no", strings[0]));
            list.add(new BasicNameValuePair("action", "forget_pwd"));
            String result = new HttpPoster().post("https://towing-backend.example/webservice/webservice1.php", list);
            System.out.println("Sending data resend:: :: " + list + "response: resend:: " + result);
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return (requestResendOtp((String[]) params));
        }

        @Override
        protected void onPostExecute(Object o) {
            onResult((String) o);
        }

        protected void onResult(String response) {
            // The dialog is hidden before parsing because parsing may start a VerifyOtpTask, whose
            // onPreExecute points progressDialog at a new dialog.
            super.onPostExecute(response);
            hideProgress();
            parseResetResponse(response);
        }

    }

}
