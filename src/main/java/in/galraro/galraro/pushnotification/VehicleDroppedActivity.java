package in.galraro.galraro.pushnotification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import galraro.towingapp.R;
import in.galraro.galraro.customer_activities.ExistingVehicleActivity;

/**
 * Opened by the "dropped" push (tag 2) once the trip is cleared: says the vehicle has reached the
 * service station; the button returns to the vehicle list.
 */
public class VehicleDroppedActivity extends AppCompatActivity implements View.OnClickListener {

    Button homeButton;

    @Override
    public void onClick(View v) {
        if (v == homeButton) {
            // Finishing this screen means Back from the vehicle list does not show the drop
            // message again.
            startActivity(new Intent(VehicleDroppedActivity.this, ExistingVehicleActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_dropped);
        homeButton = (Button) findViewById(R.id.btnDroppedHome);
        homeButton.setOnClickListener(this);
    }
}
