/*
 * Builds one checkbox per entry of a fixed ten-item map into the linearMain layout and logs a
 * box's id and label whenever it is tapped. Each map key is parsed into the box's view id and each
 * value becomes its label. Because the map is a LinkedHashMap, the boxes appear in insertion
 * order, 1 through 10.
 */
package in.galraro.galraro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import galraro.towingapp.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class FruitListActivity extends Activity {
LinearLayout mainLayout;
CheckBox checkBox;

/**
 * The listener reads the button captured here rather than the clicked view v; CheckBox extends
 * Button, so each box passes itself in.
 */
View.OnClickListener createClickListener(final Button btn){
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.out.println("*************id******"+btn.getId());
			System.out.println("and text***"+btn.getText().toString());
		}
	};
	return listener;
}
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.activity_main);
        mainLayout = (LinearLayout)findViewById(R.id.linearMain);
				
		LinkedHashMap<String, String> fruitMap = new LinkedHashMap<String, String>();

		fruitMap.put("1", "Apple");
		fruitMap.put("2", "Boy");
		fruitMap.put("3", "Cat");
		fruitMap.put("4", "Dog");
		fruitMap.put("5", "Eet");
		fruitMap.put("6", "Fat");
		fruitMap.put("7", "Goat");
		fruitMap.put("8", "Hen");
		fruitMap.put("9", "I am");
		fruitMap.put("10", "Jug");
		
		for (Map.Entry<String, String> entry : fruitMap.entrySet()) {
		    System.out.print(entry.getKey() + ": ");
		    System.out.println(entry.getValue());
		    // The field is overwritten on every pass and ends up holding only the last box added.
		    checkBox = new CheckBox(this);
		    // Keys must be numeric strings, or parseInt throws NumberFormatException; "10" gives
		    // id 10.
		    checkBox.setId(Integer.parseInt(entry.getKey().toString()));
		    checkBox.setText(entry.getValue().toString());
		    checkBox.setOnClickListener(createClickListener(checkBox));
		    mainLayout.addView(checkBox);
		}
    }
}
