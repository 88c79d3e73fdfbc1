/*
 * Shows the stored details of one past trip. onCreate binds the views and starts DetailsTask with
 * the trip id passed in the launching Intent under "trip_id_for_history". The task posts that id
 * and an action name to a web service on a worker thread. Back on the UI thread it closes the
 * progress dialog and copies fields from the JSON reply into the text views. The dialog is created
 * in onPreExecute and closed in onPostExecute, so that order is needed. The waiting panel opens
 * only when its button is tapped, and parsing hides that button unless the reply's waiting flag is
 * "1".
 */
package in.galraro.galraro.customer_activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import galraro.towingapp.R;

import java.util.ArrayList;
import java.util.List;

import in.galraro.galraro.network.HttpPoster;
import in.galraro.galraro.storage.PrefsStore;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this screen. onCreate sets it from stored
     * preferences and it is only printed there; the request takes its id from the Intent extra,
     * not from this field.
     */
    private static String tripId;
    private Toolbar toolbar;

    /**
     * Filled by parseDetails from the reply. Each keeps its layout text until a reply is parsed.
     */
    private TextView tvPickupName, tvServiceName, tvReturnName, tvPickupCharges, tvDriverId, tvWaitStartTime, tvWaitEndTime,
            tvWaitHour, tvTripDate, tvPickupTime, tvTripId;

    private TextView tvWaitingRsn,tvWaiting;

    /**
     * Tapping it makes lnrWaitDetails visible; parseDetails shows or hides the button from the
     * reply's waiting flag.
     */
    private Button btnShowWaitDetails;
    private LinearLayout lnrWaitDetails;
    /**
     * Replaced by a new dialog each time showProgressDialog runs, and read by
     * dismissProgressDialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Must run after setContentView, because findViewById searches the content layout set there
     * and returns null for ids outside it. setSupportActionBar comes before the
     * getSupportActionBar calls so the title and Up arrow apply to this toolbar.
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.history_det_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Ride Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnShowWaitDetails = (Button) findViewById(R.id.btnShowWaitDetails);
        lnrWaitDetails = (LinearLayout) findViewById(R.id.lnrWaitDetails);

        // The activity itself handles the click, and onClick matches the view against this button.
        btnShowWaitDetails.setOnClickListener(this);
        tvPickupName = (TextView) findViewById(R.id.tvPickupName);
        tvServiceName = (TextView) findViewById(R.id.tvServiceName);
        tvReturnName = (TextView) findViewById(R.id.tvReturnName);
        tvTripDate = (TextView) findViewById(R.id.tvTripDate);
        tvPickupTime = (TextView) findViewById(R.id.tvPickupTime);
        tvPickupCharges = (TextView) findViewById(R.id.tvPickupCharges);
        tvDriverId = (TextView) findViewById(R.id.tvDriverId);
        tvTripId = (TextView) findViewById(R.id.tvTripId);
        tvWaiting = (TextView)findViewById(R.id.tvWaiting);
        tvWaitingRsn = (TextView) findViewById(R.id.tvWaitingRsn);
        tvWaitStartTime = (TextView) findViewById(R.id.tvWaitStartTime);
        tvWaitEndTime = (TextView) findViewById(R.id.tvWaitEndTime);
        tvWaitHour = (TextView) findViewById(R.id.tvWaitHour);
    }

    /**
     * Called from onPreExecute on the UI thread, before the request starts.
     */
    private void showProgressDialog() {

        progressDialog = new ProgressDialog(HistoryDetailsActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.show();
    }

    /**
     * Precondition: showProgressDialog has already run, since progressDialog is null until then
     * and isShowing would throw.
     */
    private void dismissProgressDialog() {
        // The window of a destroyed activity is gone, so its dialog is left alone then.
        if (progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Also reached from the Up button when the activity has no parent Intent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only reveals the panel. Nothing here hides it again, so more taps leave it visible.
     */
    @Override
    public void onClick(View view) {

        if (view == btnShowWaitDetails) {
            lnrWaitDetails.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details);

        // Views are bound before the task starts, so parseDetails can always set their text.
        initViews();
        tripId = PrefsStore.getTripId(this);
        System.out.println("Trip id: HistoryDetailsActivity: " + tripId);

        DetailsTask detailsTask = new DetailsTask();
        // execute runs onPreExecute on this thread, then runs the request on a worker thread. A
        // missing extra gives null as the id.
        detailsTask.execute(getIntent().getStringExtra("trip_id_for_history"));
    }

    /**
     * Only the Up button is handled here. Any other item goes to the superclass, whose result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // On API levels below 16 this branch does nothing, yet the item is still reported
                // handled by returning true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // This is called when the Home (Up) button is pressed
                    // in the Action Bar.

                    Intent parentActivityIntent = getParentActivityIntent();
                    // With no declared parent this acts like Back. Otherwise NavUtils rebuilds
                    // navigation to the parent in the same task.
                    if (parentActivityIntent == null) {

                        onBackPressed();

                    } else {
                        NavUtils.navigateUpFromSameTask(this);
                    }
                }
                val = true;
                break;
            default:
                val = super.onOptionsItemSelected(item);
                break;
        }
        return val;
    }

    /**
     * Runs the trip-details request off the main thread. onPreExecute shows this screen's dialog,
     * doInBackground posts the request, and onPostExecute dismisses the dialog and fills the views
     * on the UI thread.
     */
    private class DetailsTask extends AsyncTask<String, String, String> {

        /**
         * Runs on the worker thread through doInBackground. parms[0] is the first argument given
         * to execute, sent as "trip_id" beside the fixed "action" value. It returns whatever
         * string post returns, with no change.
         */
        private String requestDetails(String... parms) {
            List<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("trip_id", parms[0]));
            postParameters.add(new BasicNameValuePair("action", "get_trip_history_details"));

            // on below line we are calling our
            // http post call method to make a post call.
            HttpPoster httpPoster = new HttpPoster();
            // A blocking network call, so it must stay off the main thread; Android rejects
            // network access on the main thread.
            String json = httpPoster.post("https://roadside.example/webservice/webservice1.php", postParameters);
            System.out.println("value in sending in tow history details::  " + postParameters);
            System.out.println("value in response in tow history details::  " + json);
            return json;
        }

        /**
         * Expects a reply shaped like {"result":{"sucess":"1","data":...}}. Any exception,
         * including one from a null or malformed response, ends in one of the two catch blocks.
         * Both show the same toast.
         */
        private void parseDetails(String response) {
            try {

                JSONObject responseJSON;
                responseJSON = new JSONObject(response);
                JSONObject result = responseJSON.getJSONObject("result");

                // The flag is compared as the string "1". Any other value skips all filling and
                // shows no toast, so the views keep their layout text.
                if (result.getString("sucess").equals("1")) {
                    // Only the first element of the array is read. An empty array makes
                    // getJSONObject(0) throw, and the catch below shows the failure toast, so no
                    // field is filled.
                    if (result.get("data") instanceof JSONArray) {
                        JSONObject data = result.getJSONArray("data").getJSONObject(0);
                        // getString throws for an absent key. So every key read below, including
                        // those never shown, must be in the reply, or the catch shows the toast.
                        // All of them are read before any setText, so one missing key leaves every
                        // view unchanged.
                        String pickup_addr = data.getString("pickup_addr");
                        String service_station_addr = data.getString("service_station_addr");
                        String return_addr = data.getString("return_addr");

                        String trip_date = data.getString("trip_date");
                        String distance_covered = data.getString("distance");
                        String payment_mode = data.getString("payment_mode");
                        String charges = data.getString("amount");
                        String amount = data.getString("amount");
                        String driver_id = data.getString("driver_id");
                        String crane_id = data.getString("tow_crane_id");
                        String service_tax = data.getString("service_tax");
                        String trip_id = data.getString("tripid");
                        String is_canceled = data.getString("is_canceled");
                        String admin_cancel_reason = data.getString("admin_cancel_reason");
                        String waiting = data.getString("waiting");
                        String waiting_reason = data.getString("waiting_reason");
                        String waiting_charges = data.getString("waiting_charges");
                        String waiting_hour = data.getString("waiting_hour");
                        String waiting_start_time = data.getString("waiting_start_time");
                        String waiting_end_time = data.getString("waiting_end_time");
                        String is_accidental = data.getString("is_accidental");
                        String handover_name = data.getString("handover_name");
                        String cust_vehicle_id = data.getString("cust_vehicle_id");
                        String supplier_id = data.getString("supplier_id");
                        String is_droped = data.getString("is_droped");
                        String truck_addr = data.getString("truck_addr");

                        // Reads "driver_id" and "tripid" again from the same object, so they hold
                        // the same values as the locals above.
                        tvDriverId.setText(data.getString("driver_id"));
                        tvTripId.setText(data.getString("tripid"));
                        tvPickupCharges.setText(amount);
                        tvTripDate.setText(trip_date);
                        tvPickupName.setText(pickup_addr);
                        tvServiceName.setText(service_station_addr);
                        tvReturnName.setText(return_addr);
                        tvWaitingRsn.setText(waiting_reason);
                        // The wait times and hours are set even when waiting is not "1". They stay
                        // hidden until the panel is opened.
                        tvWaitStartTime.setText(waiting_start_time);
                        tvWaitEndTime.setText(waiting_end_time);
                        tvWaitHour.setText(waiting_hour);

                        // Exact string match: "1" shows Yes and the button. Any other value, for
                        // example "0" or "", shows No and removes the button from the layout.
                        if (waiting.equals("1")) {
                            tvWaiting.setText("Yes");
                            btnShowWaitDetails.setVisibility(View.VISIBLE);

                        } else {
                            tvWaiting.setText("No");
                            btnShowWaitDetails.setVisibility(View.GONE);
                        }

                    } else {
                        // The object form keys its record by the string "0", as in
                        // {"data":{"0":{...}}}. Only that key is read.
                        JSONObject data = result.getJSONObject("data").getJSONObject("0");
                        String pickup_addr = data.getString("pickup_addr");
                        String service_station_addr = data.getString("service_station_addr");
                        String return_addr = data.getString("return_addr");

                        String trip_date = data.getString("trip_date");
                        String distance_covered = data.getString("distance");
                        String payment_mode = data.getString("payment_mode");
                        String charges = data.getString("amount");
                        String amount = data.getString("amount");
                        // These two views are set before the later getString calls. So a missing
                        // key such as "waiting" leaves driver and trip id filled, while the
                        // remaining views keep their old text.
                        tvDriverId.setText(data.getString("driver_id"));
                        tvTripId.setText(data.getString("tripid"));
                        String crane_id = data.getString("tow_crane_id");
                        String service_tax = data.getString("service_tax");
                        String trip_id = data.getString("tripid");
                        String is_canceled = data.getString("is_canceled");
                        String admin_cancel_reason = data.getString("admin_cancel_reason");
                        String waiting = data.getString("waiting");
                        String waiting_reason = data.getString("waiting_reason");
                        String waiting_charges = data.getString("waiting_charges");
                        String waiting_hour = data.getString("waiting_hour");
                        String waiting_start_time = data.getString("waiting_start_time");
                        String waiting_end_time = data.getString("waiting_end_time");
                        String is_accidental = data.getString("is_accidental");
                        String handover_name = data.getString("handover_name");
                        String cust_vehicle_id = data.getString("cust_vehicle_id");
                        String supplier_id = data.getString("supplier_id");
                        String is_droped = data.getString("is_droped");
                        String truck_addr = data.getString("truck_addr");

                        // From here the fill matches the array branch, with the same waiting rule.
                        tvPickupCharges.setText(amount);
                        tvTripDate.setText(trip_date);
                        tvPickupName.setText(pickup_addr);
                        tvServiceName.setText(service_station_addr);
                        tvReturnName.setText(return_addr);
                        tvWaitingRsn.setText(waiting_reason);
                        tvWaitStartTime.setText(waiting_start_time);
                        tvWaitEndTime.setText(waiting_end_time);
                        tvWaitHour.setText(waiting_hour);

                        if (waiting.equals("1")) {
                            tvWaiting.setText("Yes");
                            btnShowWaitDetails.setVisibility(View.VISIBLE);

                        } else {
                            tvWaiting.setText("No");
                            btnShowWaitDetails.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (NullPointerException npe) {
                // parseDetails runs from onPostExecute, so the toast is posted from the UI thread.
                Toast.makeText(HistoryDetailsActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(HistoryDetailsActivity.this, "Oops..! Something went wrong. Please Try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * This method display final response
         *
         * @param response
         */
        protected void showResponse(String response) {
            // Called only from onPostExecute, so it runs on the UI thread after the request
            // finishes.
            super.onPostExecute(response);
            // Closed before parsing, so a failure toast appears with no dialog still covering the
            // screen.
            dismissProgressDialog();
            // response in json Format
            System.out.println("in History activity response:: " + response);

            parseDetails(response);
        }

        /**
         * The worker thread must not touch views. The returned string goes unchanged to
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... parms) {
            return requestDetails(parms);
        }

        /**
         * Runs on the UI thread with doInBackground's result, which may be null, and passes it on
         * for display.
         */
        @Override
        protected void onPostExecute(String result) {
            showResponse(result);
        }

        /**
         * Runs on the UI thread before doInBackground. It creates the dialog that showResponse
         * later dismisses.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }
}
