/*
 * Shows the thank-you screen from its layout and does nothing more; it keeps no state and handles
 * no input.
 */
package in.galraro.galraro.customer_activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import galraro.towingapp.R;

public class ThankYouActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks__you);
    }
}
