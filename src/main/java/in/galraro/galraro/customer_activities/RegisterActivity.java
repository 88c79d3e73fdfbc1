/*
 * Runs the customer sign-up screen: it binds the form, sets its labels from the saved language,
 * and on a register tap checks the network and then each field in a fixed order. A valid form is
 * posted from a background task, with a progress dialog shown before the post and dismissed when
 * the reply comes back on the main thread. On success the new id and the form values go to
 * preferences and the OTP screen opens with otp_flag "1". Tapping the policy text opens a dialog
 * whose two buttons set the consent check box, and back opens the launcher screen.
 */
package in.galraro.galraro.customer_activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import com.google.firebase.iid.FirebaseInstanceId;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private static final String className = RegisterActivity.class.getName();

	// Set the views
	private Button registerButton;
	/**
	 * The success path in onRegistrationResponse reads these fields again after the post returns,
	 * so text edited while the request runs is what gets stored, which may differ from what was
	 * sent.
	 */
	public EditText lastNameField, firstNameField, mobileField,
			emailField, passwordField;
	private TextView headingText, policyText;
	private RelativeLayout rootLayout;
	private CheckBox policyCheckBox;
	Uri emailAccountUri = Uri.parse("content://com.android.email.provider/account");
	// Static because other screens still show their dialogs through this field.
	static ProgressDialog progressDialog;
	private static String userId;
	/**
	 * Set in onCreate and read by SignUpTask on its worker thread; being static, it is shared by
	 * every instance of this screen.
	 */
	private static String deviceToken;
	private static String selectedLanguage;
	private static int policyShown = 0;

	/**
	 * Recomputed from the check box on each register tap and set by the policy dialog buttons, so
	 * it follows the box.
	 */
	private Boolean policyChecked = false;
	NetworkChecker connectionChecker = new NetworkChecker();

	// Validate email ID entered by user
	public static boolean isValidEmail(String email) {
		boolean isValidEmail = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);

		if (matcher.matches()) {
			isValidEmail = true;
		}
		return isValidEmail;
	}

	// handle response from server for Sign Up
	private void onRegistrationResponse(String response) {
		try {
			// Any failure here, such as a reply that is not JSON or lacks "result", "sucess" or
			// "id", falls into the catch below and shows the generic toast.
			JSONObject jObject = new JSONObject(response)
					.getJSONObject("result");
			// when sucess equals "1" then proceed to the next screens
			if (jObject.getString("sucess").equals("1")) {
				userId = jObject.getString("id");
				PrefsStore.setCustomerId(this, userId);
				PrefsStore.setCustMobileNo(this, mobileField.getText().toString());
				PrefsStore.setPassword(this, passwordField.getText().toString());
				PrefsStore.setCustomerFname(this, firstNameField.getText().toString());
				PrefsStore.setCustomerLname(this, lastNameField.getText().toString());
				System.out.println("user id in pref:: " + userId);
				// Move to next screen: the OTP check, which then leads to login
				Intent otpScreen = new Intent(RegisterActivity.this, OtpScreenActivity.class);
				otpScreen.putExtra("otp_flag", "1");
				otpScreen.putExtra("user_mob_no", mobileField.getText().toString());
				startActivity(otpScreen);
				// Finishing removes this form from the back stack, so back from the OTP screen
				// does not return to it.
				finish();
			} else {
				Toast.makeText(this, "You are already Registered",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("exception:: " + e);
			Toast.makeText(this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
		}
		System.out.println("Response in post::  " + response);

	}

	/*
	 * Sign Up Task to handle POST
	 */
	class SignUpTask extends AsyncTask<String, Void, String> {

		// form data for Sign up POST url
		protected String signUp(String... params) {
			System.out.println("Param[0]:: " + params[0]);
			System.out.println("Param[1]:: " + params[1]);
			System.out.println("Param[2]:: " + params[2]);
			System.out.println("Param[3]:: " + params[3]);
			// The indices follow the array built in submitRegistration (first, last, mobile,
			// email, password); reordering either side sends values under the wrong keys.
			List<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("action", "signup"));
			postData.add(new BasicNameValuePair("fname", params[0]));
			postData.add(new BasicNameValuePair("lname", params[1]));
			postData.add(new BasicNameValuePair("mobile_no", params[2]));
			postData.add(new BasicNameValuePair("email", params[3]));
			postData.add(new BasicNameValuePair("password", params[4]));
			postData.add(new BasicNameValuePair("device_token_id", deviceToken));
			String response = new HttpPoster().post("https://api.example/webservice/webservice1.php",
					postData);
			System.out.println("response valuesssssss:: " + response);
			return response;

		}

		protected void handleResponse(String response) {
			// Called from onPostExecute on the main thread, so dismissing the dialog and touching
			// views here is allowed.
			super.onPostExecute(response);
			RegisterActivity.this.hideProgress();
			onRegistrationResponse(response);
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs on a worker thread, so the blocking HTTP post stays off the main thread.
			return signUp(params);
		}

		@Override
		protected void onPostExecute(String json) {

			handleResponse(json);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, creating the dialog that
			// handleResponse later dismisses through hideProgress.
			RegisterActivity.this.showProgress();
		}
	}

	private void applySavedLanguage(){
		selectedLanguage = PrefsStore.getChosenLanguage(this);
		System.out.println("Value of selected_lang from sharedprreferences::"
				+ selectedLanguage);
		// Only "en", "hi" and "mr" change the labels; any other code leaves the layout's own text.
		if (selectedLanguage.equals("en")) {
			setEnglishLabels();
		} else if (selectedLanguage.equals("hi")) {
			setHindiLabels();
		} else if (selectedLanguage.equals("mr")) {
			setMarathiLabels();
		}
	}
	private void setEnglishLabels() {
		headingText.setText("Register");
		lastNameField.setHint("Last Name");
		firstNameField.setHint("First Name");
		mobileField.setHint("Mobile");
		emailField.setHint("Email ID");
		passwordField.setHint("Password");
		registerButton.setText("Create Account");
	
	}

	private void setHindiLabels() {
		headingText.setText("रजिस्टर");
		lastNameField.setHint("अंतिम नाम");
		firstNameField.setHint("पहला नाम");
		mobileField.setHint("मोबाइल नंबर");
		emailField.setHint("ईमेल आईडी");
		passwordField.setHint("पासवर्ड");
		registerButton.setText("खाता बनाएँ");
	
		
	}

	private void setMarathiLabels() {

		headingText.setText("नोंदणी");
		lastNameField.setHint("आडनाव");
		firstNameField.setHint("पहिले नाव");
		mobileField.setHint("मोबाइल क्रमांक");
		emailField.setHint("ई-मेल आयडी");
		passwordField.setHint("पासवर्ड");
		registerButton.setText("खाते तयार करा");
		
	}

	// Append onClickListener for all widgets used
	private void setClickListeners() {
		registerButton.setOnClickListener(this);
		policyText.setOnClickListener(this);

	}

	// Set all views
	private void bindViews() {

		lastNameField = (EditText) findViewById(R.id.edtLastName);
		firstNameField = (EditText) findViewById(R.id.edtFirstName);
		mobileField = (EditText) findViewById(R.id.edtContactNo);
		emailField = (EditText) findViewById(R.id.edtEmail);
		passwordField = (EditText) findViewById(R.id.edtPassaa);
		registerButton = (Button) findViewById(R.id.btnRegistration);
		policyCheckBox = (CheckBox) findViewById(R.id.chkBoxPolicy);
		headingText = (TextView) findViewById(R.id.tvReg);
		policyText = (TextView) findViewById(R.id.tvCheckText);
		rootLayout = (RelativeLayout) findViewById(R.id.activity_register_screen);

		// underline the policy link text
		SpannableString content = new SpannableString("Cancellation Policy");
		// The span runs from 0 to the full length, so the whole link text is underlined.
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		policyText.setText(content);
	}

	// execute SignUpTask() with the entered form values
	private void submitRegistration() {

		// The order here fixes which value lands at each index read by SignUpTask.signUp.
		String params[] = { firstNameField.getText().toString(), lastNameField.getText().toString(), mobileField.getText().toString(),
				emailField.getText().toString(), passwordField.getText().toString() };
		new SignUpTask().execute(params);
	}

	private void showProgress() {
		// A new dialog replaces the static reference on each call, so hideProgress dismisses the
		// one shown most recently.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.pleasewait));
		progressDialog.show();
	}

	private void hideProgress() {
		// A destroyed activity's window is gone, so its dialog cannot be dismissed any more.
		if (!isDestroyed()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Checks stop at the first failing field, so only one error appears per tap; true is returned
	 * only when every check passes. Example: an empty last name and a 5-character password show
	 * only the last-name error.
	 */
	private boolean validateForm() {

		if (firstNameField.getText().toString().equals("")) {
			firstNameField.setError("Enter First Name");
		} else if (lastNameField.getText().toString().equals("")) {
			lastNameField.setError("Please Enter Last Name");
		} else if (mobileField.getText().toString().equals("")) {
			mobileField.setError("Please Enter Mobile Number");
		} else if (mobileField.getText().length() != 10) {
			mobileField.setError("Mobile number should be 10 digits");
		} 
		else if (emailField.getText().toString().equals("")) {
			emailField.setError("Please Enter Email Id");
		} else if (!isValidEmail(emailField.getText().toString())) {
			emailField.setError("Invalid Email");
		} else if (passwordField.getText().toString().equals("")) {
			passwordField.setError("Please Enter Password");
		} else if (passwordField.getText().length() < 8) {
			// 8 or more characters pass; "abcdefg" (7) fails.
			passwordField.setError("Password Should Be Minimum 8 charactors");
		} 
		
		else if (!policyCheckBox.isChecked()) {
			Toast.makeText(this, "Please Accept Cancellation Policy To Proceed",
					Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	private void restoreHeldData() {
		String holddata = getIntent().getStringExtra("holddata");
		// Only the two names and the mobile number are refilled from preferences; email and
		// password stay empty.
		if(holddata.equals("holddata")){
			firstNameField.setText(PrefsStore.getCustomerFname(this));
			lastNameField.setText(PrefsStore.getCustomerLname(this));
			mobileField.setText(PrefsStore.getCustMobileNo(this));
		}
	
		
	}

	void setupViews() {
		bindViews();
		setClickListeners();
		String holddata = getIntent().getStringExtra("holddata");
		// This null check keeps restoreHeldData's equals call from running when the extra is
		// absent.
		if(holddata!=null){
			restoreHeldData();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The launcher screen is started explicitly on back, and this screen is closed.
		startActivity(new Intent(this, LauncherActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			if (policyCheckBox.isChecked()) {
				policyChecked = true;
			} else {
				policyChecked = false;
			}
			// check for network and validations before execute SignupTask()
			if (connectionChecker.isNetworkAvailable(this)) {
				if (validateForm() && policyChecked) {
					submitRegistration();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.InternetChecking),
						Toast.LENGTH_SHORT).show();
			}
		}
		if (v == policyText) {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.cancel_policy_dialog);

			// Copies the dialog's current window attributes, then makes it full width, content
			// height and centered.
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(dialog.getWindow().getAttributes());
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(layoutParams);
			dialog.show();
			// Both views are looked up inside the dialog's own content, not the activity layout.
			Button button_okay = (Button) dialog.findViewById(R.id.btnAgree);
			ImageView cancelImage = (ImageView) dialog.findViewById(R.id.imCancel);
			button_okay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Agree checks the consent box, so the next register tap passes the policy
					// check.
					policyShown = 1;
					policyChecked = true;
					policyCheckBox.setChecked(true);
					dialog.dismiss();
				}
			});
			cancelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing the dialog unchecks the box, so registration stays blocked until the
					// user agrees.
					policyShown = 1;
					policyChecked = false;
					policyCheckBox.setChecked(false);
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_screen);
	
			System.out.println("token id:: " + FirebaseInstanceId.getInstance().getToken());
			// Read once at creation and kept in the static field that SignUpTask sends as
			// device_token_id.
			deviceToken = FirebaseInstanceId.getInstance().getToken();
			System.out.println("device token id during registeration:: "	+ deviceToken);
			// bind all views
			setupViews();

			// Must come after setupViews, because the label setters write to the views that
			// bindViews looks up.
			applySavedLanguage();

	}
}
