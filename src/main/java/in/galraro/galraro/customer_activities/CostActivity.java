/*
 * Shows the distance legs, addresses and cost of the current trip, then forwards the pricing
 * figures to PaymentActivity. onCreate finds the views, reads option_id from the intent and
 * applies the language, which also loads tripId from PrefsStore. It then starts FetchCostTask,
 * which posts the trip id and stored request id. The reply fills the km texts, the addresses and
 * the total, and keeps the pricing strings in instance fields. Pressing Next copies those fields
 * into intent extras, so they stay null if the reply has not yet been parsed. Back opens
 * CancelTripDialog instead of leaving the screen.
 */
package in.galraro.galraro.customer_activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import in.galraro.galraro.CancelTripDialog;
import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CostActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * The view fields are static, so every instance shares them, and each call to findViews
	 * repoints them at the newest screen's views.
	 */
	private static TextView truckLabel;
	private static TextView carLabel;
	private static TextView garageLabel;
	private static TextView parkingLabel;
	private static TextView truckAddressText;
	private static TextView carAddressText;
	private static TextView garageAddressText;
	private static TextView parkingAddressText;
	private static TextView truckToCarKmText;
	private static TextView carToGarageKmText;
	private static TextView garageToParkingKmText;
	private static TextView totalCostText;
	private static TextView totalKmText;
	private static TextView headerText;
	private static TextView totalKmLabel;
	private static Button nextButton;
	ProgressDialog progressDialog;
	private static String truckId;
	/**
	 * tripId comes from PrefsStore in applyLanguage, and optionId comes from the intent in
	 * loadOptionId; onClick forwards both.
	 */
	private static String tripId, optionId;
	NetworkChecker connectionChecker=new NetworkChecker();
	/**
	 * Written by handleResponse and read by onClick when it builds the PaymentActivity intent.
	 */
	private String totalDistance, grandTotal, extraRatePerKm, totalCost,
			serviceTax,basePackage;

	private class FetchCostTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {
			System.out.println("Trip id in doin of CostActivity:: " + tripId);
			String url = "https://backend.example/webservice/webservice1.php";
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("trip_id", tripId));
			// The request id is read from preferences at post time, alongside the static tripId
			// loaded in onCreate.
			params.add(new BasicNameValuePair("request_id", PrefsStore
					.getRequestId(CostActivity.this)));
			params.add(new BasicNameValuePair("action", "get_cost_of_trip"));
			HttpPoster poster = new HttpPoster();
			String response = poster.post(url, params);
			System.out.println("value in sending::  " + params);
			System.out.println("value in response in  cost screen::  "
					+ response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//hide progress dialog
			hideLoading();
			handleResponse(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//show progress dialog
			showLoading();

		}
	}

	/**
	 * Expects result.sucess, a result.distance array and a result.data object holding the totals
	 * plus a trip row under the key "0". A value other than "1" leaves the screen unchanged with
	 * no message.
	 */
	private void handleResponse(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultObject = jsonObject.getJSONObject("result");
			String success = resultObject.getString("sucess");

			if (success.equals("1")) {
				JSONObject dataObject = resultObject.getJSONObject("data");
				JSONArray distanceArray = resultObject.getJSONArray("distance");
				// Every entry writes the same four views, so the last entry wins. For example,
				// entries with dist1 "5" and then "7" leave "7 Km" on screen, and totalDistance
				// holds the last total_dist.
				for (int i = 0; i < distanceArray.length(); i++) {
					JSONObject distanceObject = distanceArray.getJSONObject(i);

					totalDistance =distanceObject.getString("total_dist");
					String dist1 = distanceObject.getString("dist1");
					String dist2 =distanceObject.getString("dist2");
					String dist3 = distanceObject.getString("dist3");
					System.out.println("valuessssss::: "+totalDistance+"\t"+dist1+"\t"+dist2+"\t"+dist3);
					truckToCarKmText.setText(dist1+" Km");
					carToGarageKmText.setText(dist2+" Km");
					garageToParkingKmText.setText(dist3+" Km");
					totalKmText.setText(totalDistance+" KM");

				}
				// The displayed total and the totalCost field sent to payment come from the same
				// "total" key.
				String total = dataObject.getString("total");
				totalCostText.setText(total);
				System.out.println("total cost on cost screen:: "+total);
				basePackage=dataObject.getString("base_package");
				extraRatePerKm = dataObject.getString("extra_rate_perkm");
				totalCost = dataObject.getString("total");
				serviceTax =dataObject.getString("service_tax");
				grandTotal =dataObject.getString("grand_total");
				// The trip row sits in data under the string key "0", not in an array.
				JSONObject tripObject=  dataObject.getJSONObject("0");
				// The value is discarded. If "id" is absent, this call throws and the catch shows
				// the error toast, so the addresses stay unset while the km and cost texts remain
				// filled.
				tripObject.getString("id");
				// Each address key is optional; an absent key keeps the layout's default text.
				if (tripObject.has("truck_addr")) {

					truckAddressText.setText(tripObject.getString("truck_addr"));
				}
				if (tripObject.has("pickup_addr")) {
					carAddressText.setText(tripObject.getString("pickup_addr"));

				}
				if (tripObject.has("service_station_addr")) {
					garageAddressText.setText(tripObject.getString("service_station_addr"));

				}
				if (tripObject.has("return_addr")) {
					parkingAddressText.setText(tripObject.getString("return_addr"));
				}
				// When the trip row carries its own service_tax, it replaces the value read from
				// data just above.
				if (tripObject.has("service_tax")) {
					serviceTax = tripObject.getString("service_tax");
				}

			}

		} catch (Exception e) {
			// Any parse error lands here, after whatever setText calls already ran; those texts
			// stay on screen.
			e.printStackTrace();
			Toast.makeText(this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
		}
		System.out.println(" in post::  " + result);
	}

	private void loadOptionId() {
		Intent intent = getIntent();
		optionId = intent.getStringExtra("option_id");
		System.out.println("option id in cost:::: " + optionId);

	}

	/**
	 * Besides the labels, this loads tripId, so it must run before FetchCostTask starts, because
	 * doInBackground reads tripId.
	 */
	private void applyLanguage() {
		String language = PrefsStore.getChosenLanguage(this);
		AddVehicleActivity.language= language;
		tripId = PrefsStore.getTripId(this);

		System.out.println("Value of selected_lang from sharedprreferences::"
				+ AddVehicleActivity.language);

		if (AddVehicleActivity.language.equals("en")) {
			applyEnglishText();
		} else if (AddVehicleActivity.language.equals("hi")) {
			applyHindiText();
		} else if (AddVehicleActivity.language.equals("mr")) {
			applyMarathiText();
		}
	}

	private void applyEnglishText() {
		headerText.setText("Cost");
		totalKmLabel.setText("Total KM -");
		nextButton.setText("Next");
		truckLabel.setText("Crane Location");
		carLabel.setText("Pick-Up Location");
		parkingLabel.setText("Crane Parking");
		garageLabel.setText("Service Station");
	}

	private void applyHindiText() {

		headerText.setText("खर्च");
		totalKmLabel.setText("सम्पूर्ण किमी -");
		// The Next label is written as Unicode escapes, while the other texts are literal
		// Devanagari.
		nextButton.setText("\u0906\u0917\u0947 \u092c\u0922\u093c\u0947\u0902");
		truckLabel.setText("क्रेन स्थान");
		carLabel.setText("पिक-अप स्थान");
		parkingLabel.setText("क्रेन पार्किंग");
		garageLabel.setText("सर्विस स्टेशन स्थान");
	}

	private void applyMarathiText() {

		headerText.setText("खर्च");
		totalKmLabel.setText("एकूण किमी -");
		nextButton.setText("पुढे जा");
		truckLabel.setText("क्रेन स्थान");
		carLabel.setText("पिक-अप स्थान");
		parkingLabel.setText("क्रेन पार्किंग");
		garageLabel.setText("सर्विस स्टेशन स्थान");

	}

	private void initViewsAndListeners() {
		findViews();
		setListeners();

	}

	private void setListeners() {

		nextButton.setOnClickListener(this);

	}

	private void findViews() {
		truckToCarKmText = (TextView) findViewById(R.id.txtTruckToCarKM);
		carToGarageKmText = (TextView) findViewById(R.id.txtCarTOGarageKM);
		garageToParkingKmText = (TextView) findViewById(R.id.txtGarageToParkingKM);
		truckLabel = (TextView) findViewById(R.id.txtTrucklable);
		carLabel = (TextView) findViewById(R.id.txtCarlable);
		garageLabel = (TextView) findViewById(R.id.txtGaragelable);
		parkingLabel = (TextView) findViewById(R.id.txtParkinglable);
		truckAddressText = (TextView) findViewById(R.id.txtTruck);
		carAddressText = (TextView) findViewById(R.id.txtCar);
		garageAddressText = (TextView) findViewById(R.id.txtGarage);
		parkingAddressText = (TextView) findViewById(R.id.txtParking);
		totalCostText = (TextView) findViewById(R.id.txtTotalCost);
		totalKmText = (TextView) findViewById(R.id.txtTotatlKM);
		headerText = (TextView) findViewById(R.id.tvCostHeader);
		totalKmLabel = (TextView) findViewById(R.id.txtTotatKMlable);
		nextButton = (Button) findViewById(R.id.btnNext);

	}

/**
 * Creates a new dialog on each call, and a touch outside does not cancel it.
 */
private void showLoading(){
  progressDialog=new ProgressDialog(this);
	progressDialog.setCanceledOnTouchOutside(false);
	progressDialog.setMessage(getResources().getString(R.string.pleasewait));
	progressDialog.show();
}

private void hideLoading(){
	// isShowing and isDestroyed are checked first so the dialog is only dismissed while visible
	// and while the activity is still alive.
	if (progressDialog.isShowing() && !isDestroyed()) {
		progressDialog.dismiss();
	}
}
	/**
	 * super is not called, so Back never closes the screen on its own; CancelTripDialog receives
	 * the stored customer id and decides what follows.
	 */
	@Override
	public void onBackPressed() {
		String user_id = PrefsStore.getCustomerId(this);
		System.out.println("user_id is in obBackPressed:Cost Activity: " + user_id);
		CancelTripDialog cancelTripDialog = new CancelTripDialog(this);
		cancelTripDialog.showConfirmation(user_id);
	}
	@Override
	public void onClick(View v) {
		if (connectionChecker.isNetworkAvailable(this)) {
			if (v == nextButton) {
				// truckId is read from preferences here and only logged.
				truckId = PrefsStore.getSelectedTruckId(getApplicationContext());
				System.out.println("Value of selected_truck_id from sharedprreferences:: "+ truckId);
				Intent intent = new Intent(CostActivity.this, PaymentActivity.class);
				intent.putExtra("trip_id", tripId);
				intent.putExtra("option_id", optionId);
				System.out.println("option id while cost screen:: " + optionId);
				intent.putExtra("total_dist", totalDistance);
				intent.putExtra("base_package", basePackage);
				intent.putExtra("extra_rpm", extraRatePerKm);
				intent.putExtra("total_cost", totalCost);
				intent.putExtra("service_tax", serviceTax);
				intent.putExtra("grand_total", grandTotal);
				startActivity(intent);
				// finish removes the cost screen, so Back from PaymentActivity does not return to
				// it.
				finish();
			}
		}
		else {
			Toast.makeText(this,"Please Connect to Internet",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cost);
		initViewsAndListeners();
		// option_id must be read before any click, and applyLanguage must load tripId before the
		// fetch that follows.
		loadOptionId();
		applyLanguage();
		new FetchCostTask().execute();
	}

}
