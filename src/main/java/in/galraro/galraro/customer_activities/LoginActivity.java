/*
 * Sends the typed mobile number, the password and the device's push token to the web service, then
 * parses the JSON reply on the UI thread. A successful login stores the customer's id, names,
 * image and credentials and moves on to the vehicle list. A rejected login, or a reply that cannot
 * be parsed, shows a toast and leaves the form in place. Connectivity and the form are checked
 * before each request.
 */
package in.galraro.galraro.customer_activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import com.google.firebase.iid.FirebaseInstanceId;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Logs the customer in with the mobile number and the password, stores the customer's data as the
 * registration does and opens the vehicle list. Leads to the password reset and to registration.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText mobileField, passwordField;
	private Button loginButton;
	private TextView forgotPasswordText, registerText;
	private ProgressDialog progressDialog;
	/**
	 * Checked before validation, so tapping Login while offline shows only the toast and no field
	 * errors.
	 */
	NetworkChecker connectionChecker = new NetworkChecker();

	// handle response from server for Login
	private void onLoginResponse(String loginData) {
		try {
			// Any reply that is not JSON with a "result" object and these keys throws and ends in
			// the generic toast below.
			JSONObject jObject = new JSONObject(loginData).getJSONObject("result");
			// Only the value "1" under the key "sucess" counts as success. Any other value shows
			// the invalid-credentials toast.
			if (jObject.getString("sucess").equals("1")) {
				PrefsStore.setCustomerId(this, jObject.getString("id"));
				// The mobile number and password stored here come from the fields as typed, not
				// from the reply.
				PrefsStore.setCustMobileNo(this, mobileField.getText().toString());
				PrefsStore.setPassword(this, passwordField.getText().toString());
				PrefsStore.setCustomerFname(this, jObject.getString("fname"));
				PrefsStore.setCustomerLname(this, jObject.getString("lname"));
				PrefsStore.setCustomerImage(this, jObject.getString("image"));
				// Finishing makes Back from the vehicle list skip the login screen.
				startActivity(new Intent(LoginActivity.this, ExistingVehicleActivity.class));
				finish();
			} else {
				Toast.makeText(this, "Invalid Mobile Number or Password", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			System.out.println("exception:: " + e);
			Toast.makeText(this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * Login Task to handle POST
	 */
	class LoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			// The parameters arrive in the order given by execute in onClick: mobile, password,
			// push token.
			postData.add(new BasicNameValuePair("mobile_no", params[0]));
			postData.add(new BasicNameValuePair("password", params[1]));
			postData.add(new BasicNameValuePair("device_id", params[2]));
			postData.add(new BasicNameValuePair("action", "login"));
			return new HttpPoster().post("https://service.example/webservice/webservice1.php", postData);
		}

		@Override
		protected void onPostExecute(String json) {
			// The dialog is dismissed before the reply is handled, including when handling it
			// fails.
			progressDialog.dismiss();
			onLoginResponse(json);
		}

		@Override
		protected void onPreExecute() {
			// A new dialog is created for each run and held in the shared field that onPostExecute
			// dismisses.
			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.pleasewait));
			progressDialog.show();
		}
	}

	/**
	 * The checks run in order and only the first failure sets an error. For example, "98765"
	 * passes the empty check and fails the 10-character check, so the password is not checked at
	 * all.
	 */
	private boolean validateForm() {
		if (mobileField.getText().toString().equals("")) {
			mobileField.setError("Please Enter Mobile Number");
		} else if (mobileField.getText().length() != 10) {
			mobileField.setError("Mobile number should be 10 digits");
		} else if (passwordField.getText().toString().equals("")) {
			passwordField.setError("Please Enter Password");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back opens LauncherActivity in addition to leaving this screen.
		super.onBackPressed();
		startActivity(new Intent(this, LauncherActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			if (!connectionChecker.isNetworkAvailable(this)) {
				Toast.makeText(this, getResources().getString(R.string.InternetChecking), Toast.LENGTH_SHORT).show();
			} else if (validateForm()) {
				new LoginTask().execute(mobileField.getText().toString(), passwordField.getText().toString(),
						FirebaseInstanceId.getInstance().getToken());
			}
		}
		// The forgot-password link keeps this screen, so Back from the reset screen returns here.
		// The register link finishes it.
		if (v == forgotPasswordText) {
			startActivity(new Intent(this, ResetPasswordActivity.class));
		}
		if (v == registerText) {
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mobileField = (EditText) findViewById(R.id.edtLoginMobile);
		passwordField = (EditText) findViewById(R.id.edtLoginPassword);
		loginButton = (Button) findViewById(R.id.btnLogin);
		forgotPasswordText = (TextView) findViewById(R.id.tvForgotPassword);
		registerText = (TextView) findViewById(R.id.tvLoginRegister);
		loginButton.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
		registerText.setOnClickListener(this);
	}
}
