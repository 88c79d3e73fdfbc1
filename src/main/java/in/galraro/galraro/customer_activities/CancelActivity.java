package in.galraro.galraro.customer_activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import galraro.towingapp.R;
import in.galraro.galraro.storage.PrefsStore;

/**
 * Shows the cancellation note screen; the back button clears the stored transaction id and returns
 * to the vehicle list.
 */
public class CancelActivity extends AppCompatActivity implements View.OnClickListener {

    TextView cancelNoteView;
    Button backButton;
    String tripId;

    private void initViews() {
        //initializes all the views in the Activity
        cancelNoteView = (TextView) findViewById(R.id.txtCancelNote);
        backButton = (Button) findViewById(R.id.btnBackCancel);

        //Setting click listeners
        backButton.setOnClickListener(this);

        //reads the stored trip id
        tripId = PrefsStore.getTripId(CancelActivity.this);
    }


    @Override
    public void onClick(View v) {
        //processing the click events from the views
        if (v == backButton) {
            //clears the stored transaction id
            PrefsStore.setTransactionId(CancelActivity.this, "");
            // This activity is not finished, so it stays on the back stack beneath the vehicle
            // list.
            startActivity(new Intent(CancelActivity.this, ExistingVehicleActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_screen);
        initViews();
    }
}
