/*
 * Checks that FruitListActivity fills the linearMain layout with ten checkboxes whose view ids run
 * from 1 to 10 in label order, and that clicking one ticks it.
 */
package in.galraro.galraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import galraro.towingapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FruitListActivityTest {

    @Test
    public void tenCheckboxesShowAndOneIsTicked() {
        FruitListActivity screen = Robolectric.buildActivity(FruitListActivity.class).setup().get();
        LinearLayout list = screen.findViewById(R.id.linearMain);
        assertEquals(10, list.getChildCount());
        // The view ids start at 1: id 1 is "Apple", id 3 is "Cat" and id 10 is "Jug".
        assertEquals("Apple", ((CheckBox) screen.findViewById(1)).getText().toString());
        assertEquals("Jug", ((CheckBox) screen.findViewById(10)).getText().toString());
        CheckBox cat = screen.findViewById(3);
        assertEquals("Cat", cat.getText().toString());
        // performClick returns true only when a click listener ran, so this also checks that a
        // listener is set on the checkbox.
        assertTrue(cat.performClick());
        assertTrue(cat.isChecked());
    }
}
