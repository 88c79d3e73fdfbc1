/*
 * Asks the user to confirm cancelling a trip and, on Yes, sends a cancel request for the given
 * user id off the main thread. CancelTripTask runs cancelTripRequest in doInBackground, which
 * builds three form fields and posts them with HttpPoster. onPostExecute passes the reply through
 * handleCancelResult to handleResponse. That method opens ExistingVehicleActivity when the reply
 * reports success and shows an error toast otherwise. The context given to the constructor is used
 * for the dialog, the toasts and the activity launch, so it has to stay usable until the task
 * finishes.
 */
package in.galraro.galraro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import galraro.towingapp.R;

import in.galraro.galraro.customer_activities.ExistingVehicleActivity;
import in.galraro.galraro.network.HttpPoster;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CancelTripDialog {

	/**
	 * Shared by the dialog builder and the inner task, which reads it after the request returns.
	 */
	Context context;
	String message = "";

	public CancelTripDialog(Context c) {
		this.context = c;
	}

	public void showConfirmation(final String userId) {
		AlertDialog.Builder mBuilder1 = new AlertDialog.Builder(context);
		mBuilder1.setTitle("Are you sure you want to cancel this trip & exit ?");
		mBuilder1.setIcon(R.drawable.galraro_logo);
		mBuilder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A fresh task is created for each tap because an AsyncTask instance can be
				// executed only once.
				new CancelTripTask().execute(userId);
			}

		});

		// The empty listener still gives a No button; AlertDialog dismisses itself when any button
		// is pressed.
		mBuilder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		mBuilder1.show();
	}

	/**
	 * The String input is the user id and the String result is the raw reply body.
	 */
	private class CancelTripTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the background thread; params[0] must hold the user id, and the cancel
		 * reason is always sent as "late".
		 */
		protected String cancelTripRequest(String... params) {
			// Stays empty only if post returns it; whatever post returns is passed on unchanged.
			String cancelTripResult = "";
			Log.d("GifHeaderParser","In DoinBackground of ExitFromAppClass:: ");
			System.out.println("Value fetched in User id in ExitFromAppClass:: "+ params[0]);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action", "cancel_trip_by_customer"));
			nameValuePairs.add(new BasicNameValuePair("cancel_reason", "late"));
			nameValuePairs.add(new BasicNameValuePair("user_id", params[0]));

			String url = "https://roadhelp.example/webservice/webservice1.php";
			HttpPoster clientObj = new HttpPoster();
			cancelTripResult = clientObj.post(url, nameValuePairs);
			System.out.println("Sending in alert exit:: "+ cancelTripResult);
			System.out.println("Response in alert exit:: "+ nameValuePairs);

			return cancelTripResult;
		}

		protected void handleCancelResult(String res) {

			super.onPostExecute(res);
			System.out.println("Response while removing: " + res);
			handleResponse(res);

		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on the background thread, so the network call does not block the UI.
			return cancelTripRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the main thread, which is what allows handleResponse to show toasts and
			// start an activity.
			handleCancelResult(result);

		}

		/**
		 * Expects a body shaped like {"result":{"sucess":"1"}}, with the key spelled as written. A
		 * null, non-JSON or differently shaped reply lands in the catch and shows the error toast.
		 */
		private void handleResponse(String res) {
			JSONObject jObject;
			try {
				jObject = new JSONObject(res);
				JSONObject result = jObject.getJSONObject("result");
				String status = result.getString("sucess");

				// Only the exact string "1" counts as success; "0" or any other value falls to the
				// error toast.
				if (status.equals("1")) {
					Intent i = new Intent(context,ExistingVehicleActivity.class);
					context.startActivity(i);
					return;
				} else {
					Toast.makeText(context, "Somethings is wrong", Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "Somethings is wrong", Toast.LENGTH_SHORT).show();
				return;
			}
		}

	}
}
