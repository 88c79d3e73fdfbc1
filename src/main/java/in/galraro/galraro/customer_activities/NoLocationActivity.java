package in.galraro.galraro.customer_activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import galraro.towingapp.R;

/**
 * Says that the device's location could not be found; the button opens the pickup screen again,
 * which reads the location anew.
 */
public class NoLocationActivity extends AppCompatActivity implements View.OnClickListener {

    Button retryButton;

    @Override
    public void onClick(View v) {
        if (v == retryButton) {
            // A new pickup screen opens so the location is read again. Finishing keeps this
            // message out of the back stack.
            startActivity(new Intent(NoLocationActivity.this, PickupActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_location);
        retryButton = (Button) findViewById(R.id.btnRetryLocation);
        retryButton.setOnClickListener(this);
    }
}
