/*
 * Shows the terms screen from its layout and only sets the content view, with no other logic.
 */
package in.galraro.galraro.customer_activities;

import android.app.Activity;
import android.os.Bundle;

import galraro.towingapp.R;

public class TermsActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
    }

}
