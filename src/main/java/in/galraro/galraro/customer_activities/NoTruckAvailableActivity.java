package in.galraro.galraro.customer_activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import galraro.towingapp.R;

/**
 * Says that no tow truck is free for the request; the button returns to the vehicle list to book
 * again.
 */
public class NoTruckAvailableActivity extends AppCompatActivity implements View.OnClickListener {

    Button backButton;

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Finishing this screen means Back from the vehicle list does not return to the
            // no-truck message.
            startActivity(new Intent(NoTruckAvailableActivity.this, ExistingVehicleActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_truck_available);
        backButton = (Button) findViewById(R.id.btnNoTruckBack);
        backButton.setOnClickListener(this);
    }
}
