/*
 * Shows the outcome of a payment given by the transStatus extra and lets the user either continue
 * the trip or cancel it. onCreate reads orderid and transStatus and loads tripId and amount from
 * PrefsStore. setupButtons then shows only the success button when the status is exactly
 * "Transaction Successful!", and otherwise only the failure button with a "Payments failed" note.
 * Success posts PaymentDetailsTask; a "1" reply stores the transaction id, sets the pickup flag to
 * "0" and opens TowingTruckArrivingActivity. Failure posts FailureReasonTask; a "1" reply asks
 * whether to cancel the trip. Yes runs CancelTripTask, which opens ExistingVehicleActivity on
 * success, and No finishes the screen.
 */
package in.galraro.galraro.customer_activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class DummyInvoiceActivity extends AppCompatActivity implements View.OnClickListener
        {
/**
 * Static, so the fields are shared by all instances; onClick compares the clicked view against
 * them.
 */
private static Button successButton;
private static Button failureButton;
/**
 * Static trip and amount values; they keep whatever an earlier instance loaded when onCreate skips
 * loading.
 */
private static String tripId;
private static String amount;
    /**
     * Both stay null unless the intent's transStatus extra is non-empty.
     */
    String orderId=null,transStatus=null;
/**
 * Posts a fixed cancel_trip "1" and reason for the current tripId. Only a "1" reply leads on to
 * the cancel prompt.
 */
private class FailureReasonTask extends AsyncTask<String, String, String>
        {

    @Override
    protected String doInBackground(String... args)
        {
        String url = "https://backend.example/webservice/webservice1.php";
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("action",  "get_failur_reason"));
        params.add(new BasicNameValuePair("trip_id",tripId));
        params.add(new BasicNameValuePair("cancel_trip", "1"));
        params.add(new BasicNameValuePair("reason", "wrong details"));
        HttpPoster httpPoster = new HttpPoster();
        String response = httpPoster.post(url, params);
        System.out.println("sending DummyFailureClass:: " + params);
        System.out.println("response DummyFailureClass:: " + response);

        return response;
    }

    @Override
    protected void onPostExecute(String result)
        {
        super.onPostExecute(result);
        System.out.println("response of invoice failure: " + result);
        // A reply other than "1", or one that fails to parse, is only logged; the user sees
        // nothing.
        handleFailureResponse(result);

    }

    private void handleFailureResponse(String result)
        {
        try
            {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject resultObject = jsonObject.getJSONObject("result");
            String status = resultObject.getString("sucess");
            if (status.equals("1"))
                {
                String user_id = PrefsStore.getCustomerId(DummyInvoiceActivity.this);
                System.out.println("user_id is in obBackPressed:: " + user_id);
                showCancelTripDialog(user_id);

            }
        } catch (Exception e)
            {
            System.out.println("Excception caught:: " + e);
        }

    }

    @Override
    protected void onPreExecute()
        {
        super.onPreExecute();

    }
}

/**
 * Posts the static tripId and amount fields. The values passed to execute are not read.
 */
private class PaymentDetailsTask extends AsyncTask<String, String, String>
        {
    @Override
    protected String doInBackground(String... args)
        {
        String url = "https://backend.example/webservice/webservice1.php";
        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("action", "get_payment_details"));
        params.add(new BasicNameValuePair("trip_id", tripId));
        params.add(new BasicNameValuePair("amount",amount));
        HttpPoster httpPoster = new HttpPoster();
        String response = httpPoster.post(url, params);
        System.out.println("value in sending  in success details::  " + params);
        System.out.println("value in response in success details::  " + response);
        return response;
    }

    @Override
    protected void onPostExecute(String result)
        {

        super.onPostExecute(result);
        hideLoading();
        System.out.println("in paymnet mode time response:: " + result);
        handleTransactionResponse(result);


    }

    @Override
    protected void onPreExecute()
        {
        super.onPreExecute();
        //show progress dialog
        showLoading();

    }
}
        /**
         * A "1" reply moves on to the tracking screen. Any other value does nothing visible, and a
         * parse error shows a toast.
         */
        private void handleTransactionResponse(String response)
        {
        try
            {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultObject = jsonObject.getJSONObject("result");
            String success = resultObject.getString("sucess");
            if (success.equals("1"))
                {
                String transactionID = resultObject.getString("tran_id");
                PrefsStore.getTransactionId(DummyInvoiceActivity.this);
                // The new transaction id is kept in preferences for later screens to read.
                PrefsStore.setTransactionId(DummyInvoiceActivity.this,transactionID);

                // The pickup flag and both extras are passed as the string "0", not as numbers or
                // booleans.
                PrefsStore.setPickupUpFlag(this,"0");
                Intent intent = new Intent(DummyInvoiceActivity.this,TowingTruckArrivingActivity.class);
                intent.putExtra("u_selected_wait_flag","0");
                intent.putExtra("screenshot_flag","0");
                startActivity(intent);
                // finish removes this screen, so Back from the tracking screen does not come back
                // to it.
                finish();

            }
        }
        catch (Exception e)
            {
            System.out.println("Excception caught:: " + e);
            Toast.makeText(DummyInvoiceActivity.this, "Somethings is wrong", Toast.LENGTH_SHORT).show();
        }
    }
    private void setupButtons(){
        successButton=(Button)findViewById(R.id.btnIsSuccess);
        failureButton=(Button)findViewById(R.id.btnIsFailure);
        failureButton.setOnClickListener(this);
        successButton.setOnClickListener(this);

       // The constant goes first, so a null transStatus (an empty extra) safely takes the failure
       // branch.
       if("Transaction Successful!".equals(transStatus)){
           failureButton.setVisibility(View.GONE);
       }else{
        failureButton.setVisibility(View.VISIBLE);
       successButton.setVisibility(View.GONE);
           TextView cancelNote=(TextView)findViewById(R.id.txtCancelNote);
           cancelNote.setVisibility(View.VISIBLE);
           ImageView logo=(ImageView)findViewById(R.id.imgLogo);
           logo.setVisibility(View.GONE);
           cancelNote.setText("Payments failed");
       }
    }
    private void showLoading()
        {
        // The dialog is kept in RegisterActivity's static field, so hideLoading dismisses whatever
        // dialog that field holds at the time.
        RegisterActivity.progressDialog = new ProgressDialog(this);
        RegisterActivity.progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        RegisterActivity.progressDialog.show();
    }

    private void hideLoading()
        {
        RegisterActivity.progressDialog.dismiss();
    }

    /**
     * user_id is captured by the Yes listener and posted only if the user confirms.
     */
    public void showCancelTripDialog(String user_id)
        {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Are you sure you want to cancel this trip"
                + " & exit ?");
        dialog.setIcon(R.drawable.galraro_logo);
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
            @Override
            public void onClick(DialogInterface dialog, int which)
                {
                new CancelTripTask().execute(user_id);
            }
        });

        dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                @Override
                public void onClick(DialogInterface dialog, int which)
                    {
                    Toast.makeText(DummyInvoiceActivity.this,"finish",Toast.LENGTH_SHORT).show();
                    // No closes this screen without posting any cancellation.
                    finish();

                }
            });
        dialog.show();
    }
            /**
             * Posts a customer cancellation with the fixed reason "late" for the given user id.
             */
            private class CancelTripTask extends AsyncTask<String, String, String>
                    {
            @Override
            protected String doInBackground(String... args) {
                Log.d("GifHeaderParser", "In DoinBackground of ExitFromAppClass:: ");
                System.out.println("Value fetched in User id in ExitFromAppClass:: " + args[0]);
                String url = "https://backend.example/webservice/webservice1.php";
                List<NameValuePair> params= new ArrayList<>();
                params.add(new BasicNameValuePair("action","cancel_trip_by_customer"));
                params.add(new BasicNameValuePair("cancel_reason", "late"));
                params.add(new BasicNameValuePair("user_id", args[0]));
                HttpPoster httpPoster = new HttpPoster();
                String response = httpPoster.post(url, params);
                System.out.println("Sending in alert exit:: " + response);
                System.out.println("Response in alert exit:: " + params);

                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                System.out.println("Response while removing: " + result);
                navigateAfterCancel(result);

            }

            /**
             * A "1" reply opens ExistingVehicleActivity and closes this screen. Any other value
             * shows a toast, and a parse error is only printed.
             */
            private void navigateAfterCancel(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    String success = resultObject.getString("sucess");

                    if (success.equals("1"))
                        {

                        Intent intent = new Intent(DummyInvoiceActivity.this, ExistingVehicleActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        Toast.makeText(DummyInvoiceActivity.this, "Somethings is wrong",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                    {
                    e.printStackTrace();
            }
        }
            @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
    }
    @Override
    public void onBackPressed(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Are you sure you want to cancel payment");
            dialog.setIcon(R.drawable.galraro_logo);
            dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                @Override
                public void onClick(DialogInterface dialog, int which)
                    {
                DummyInvoiceActivity.this.finish();
                }
            });

            dialog.setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                        {
                    dialog.dismiss();
                }
            });
            dialog.show();

    }
    @Override
    public void onClick(View v) {
        // The two checks are independent, and neither one checks the network first.
        if(v==successButton){
            System.out.println("Total cost & trip id is:: "+amount+"&&&& "+tripId);
            new PaymentDetailsTask().execute(amount,tripId);
        }
        if(v==failureButton){
            // tripId is reloaded from preferences before the failure post, in case onCreate
            // skipped loading it.
            tripId=PrefsStore.getTripId(this);
            System.out.println("Your Trip id is:: "+tripId);
            new FailureReasonTask().execute(tripId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy_invoice);
        Intent intentGet=getIntent();
        // Fields load only when transStatus is non-empty; otherwise the static tripId and amount
        // keep their earlier values.
        if(!intentGet.getStringExtra("transStatus").equals("")) {
            orderId = intentGet.getStringExtra("orderid");
            transStatus=intentGet.getStringExtra("transStatus");
            System.out.println("tran_status    :: " + transStatus);
            tripId= PrefsStore.getTripId(DummyInvoiceActivity.this);
            amount=PrefsStore.getAmount(this);
            System.out.println("GetAmount "+amount+"trip id "+orderId);
        }
        setupButtons();
    }
}
