/*
 * Runs the forgot-password screen: a 10-character mobile number is posted with action "forget_pwd"
 * from a background task, with a progress dialog shown before the call and dismissed after it.
 * When the JSON reply reports success, the user id from its nested "data" object is saved in
 * preferences and the OTP screen opens with otp_flag "2" and the number. Any other reply shows a
 * toast asking for a registered number. Labels follow the saved language code once the views are
 * bound.
 */
package in.galraro.galraro.customer_activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

	// views
	TextView titleText, noteText;
	EditText mobileField;
	Button sendButton;
	// to store mobile no entered by user
	String mobileNo;
	String language;
	ProgressDialog progressDialog;

	// Async Task to post reset password Request

	class ResetPasswordTask extends AsyncTask<String, Void, String> {

		// form data for reset pswrd POST url
		protected String requestReset(String... params) {

			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("mobile_no", params[0]));
			postData.add(new BasicNameValuePair("action", "forget_pwd"));

			String response = new HttpPoster().post(
					"https://api.example/webservice/webservice1.php", postData);
			System.out.println("Sending data reset:: :: " + postData
					+ "response::: " + response);

			return response;
		}

		protected void handleResponse(String response) {
			// Called from onPostExecute on the main thread, so the dialog is dismissed before the
			// reply is parsed.
			super.onPostExecute(response);
			ResetPasswordActivity.this.hideProgress();
			handleResetResponse(response);
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs on a worker thread, so the blocking post stays off the main thread.
			return requestReset(params);
		}

		@Override
		protected void onPostExecute(String json) {
			handleResponse(json);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ResetPasswordActivity.this.showProgress();
		}
	}

	// handle response from server and get sucess value
	private void handleResetResponse(String response) {

		System.out.println("Response  ::  " + response);
		try {
			// A reply that is not JSON, or lacks "result", "sucess", "data" or "id", goes to the
			// catch and shows the generic toast.
			JSONObject jObject = new JSONObject(response)
					.getJSONObject("result");
			if (jObject.getString("sucess").equals("1")) {
				// get data from reponse
				JSONObject jObjectData = jObject.getJSONObject("data");
				String userId = jObjectData.getString("id");
				PrefsStore.setCustomerId(this, userId);
				// move to Verification code/OTP screen
				Intent otpScreen = new Intent(ResetPasswordActivity.this,
						OtpScreenActivity.class);
				otpScreen.putExtra("Forgetpassword", "1");
				otpScreen.putExtra("user_id", userId);
				System.out.println("user mobile no:: " + mobileNo);
				otpScreen.putExtra("user_mob_no", mobileNo);
				// otp_flag "2" marks the reset path; sign-up sends "1" to the same OTP screen.
				otpScreen.putExtra("otp_flag", "2");
				otpScreen.putExtra("mobileno", mobileField.getText().toString());
				// This screen is not finished, so back from the OTP screen returns here.
				startActivity(otpScreen);
			} else {
				Toast.makeText(this, "Enter registered mobile number",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println("exception:: " + e);
			Toast.makeText(this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
		}

		System.out.println("Response in post::  " + response);

	}

	private void showProgress() {
		// A new dialog replaces the reference on each call; hideProgress dismisses the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.pleasewait));
		progressDialog.show();
	}

	private void hideProgress() {
		// A destroyed activity's window is gone, so its dialog cannot be dismissed any more.
		if (!isDestroyed()) {
			progressDialog.dismiss();
		}
	}

void bindViews(){
	titleText = (TextView) findViewById(R.id.txtForgotPass);
	noteText = (TextView) findViewById(R.id.txtNote);
	mobileField = (EditText) findViewById(R.id.edtMobNo);
	sendButton = (Button) findViewById(R.id.btnSendPass);
	// The click listener is attached during binding, so the button responds only after bindViews
	// has run.
	sendButton.setOnClickListener(this);
}
	
	void applySavedLanguage() {
		language = PrefsStore.getChosenLanguage(this);
		System.out
				.println("Value of language code from sharedprreferences in your bookng class :: "
						+ language);

		// Only "mr", "en" and "hi" change the text; any other code leaves the layout's labels.
		if (language.equals("mr")) {
			setMarathiLabels();

		} else if (language.equals("en")) {
			setEnglishLabels();
		} else if (language.equals("hi")) {
			setHindiLabels();
		}
	}
	void setMarathiLabels() {
		sendButton.setText("पासवर्ड पाठवा");
		mobileField.setHint("मोबाइल नंबर");
		noteText.setText("आपला मोबाइल नंबर टाका आम्ही आपणास एसएमएस द्वारे पासवर्ड पाठवू");
		titleText.setText("पासवर्ड विसरला !!!");

	}
	
	void setEnglishLabels() {
		sendButton.setText("Send");
		mobileField.setHint(" Enter Mobile No");
		noteText.setText("Please enter your mobile no and we will send you SMS with password");
		titleText.setText("Reset Password !!!");

	}
	
	void setHindiLabels() {
		sendButton.setText("पासवर्ड भेजें");
		mobileField.setHint("मोबाइल नम्बर");
		noteText.setText("आपका मोबाइल नम्बर डालें और हम आपको एसएमएस द्वारा पासवर्ड भेजतें हैं");
		titleText.setText("पासवर्ड भूल गये !!!");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		bindViews();
		// Must follow bindViews, because the label setters write to the bound views.
		applySavedLanguage();
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			// validate user entered mobile no and run ResetPasswordTask
			if (mobileField.getText().toString().length() == 10) {
				mobileNo = mobileField.getText().toString();
				new ResetPasswordTask().execute(mobileNo);
			} else if (mobileField.getText().toString().equals("")) {
				Toast.makeText(this, "Please enter your mobile no",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "Please enter your mobile no correctly",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
