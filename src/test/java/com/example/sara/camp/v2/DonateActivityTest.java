/*
 * Drives DonateActivity under Robolectric through the amount field's edit toggle and the donate
 * button, checking the text and enabled state the field is left in after each step. The test
 * expects donating with nothing chosen to fill in the lowest step, "10,000". It expects a donate
 * click while typing to leave the typed text alone. It expects turning typing off to raise a
 * smaller amount to that step and disable the field, while an emptied field stays empty and a
 * donate click then gives no amount.
 */
package com.example.sara.camp.v2;

import static org.junit.Assert.*;

import android.widget.EditText;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DonateActivityTest {

    @Test
    public void amountBelowTheLowestStepIsRaised() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the first click.
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        EditText amount = donate.findViewById(R.id.edt_donate_amount);
        donate.findViewById(R.id.btn_donate).performClick();               // paying before choosing
        assertEquals("10,000", amount.getText().toString());
        donate.findViewById(R.id.img_donate_edit).performClick();          // typing on
        amount.setText("5000");
        donate.findViewById(R.id.btn_donate).performClick();               // refused while typing
        assertEquals("5000", amount.getText().toString());
        donate.findViewById(R.id.img_donate_edit).performClick();          // typing off
        // Turning typing off is where the raise happens: "5000" is below the lowest step, so it
        // becomes "10,000".
        assertEquals("10,000", amount.getText().toString());
        assertFalse(amount.isEnabled());
        donate.findViewById(R.id.img_donate_edit).performClick();
        amount.setText("");                                                 // emptied, then typing off
        donate.findViewById(R.id.img_donate_edit).performClick();
        donate.findViewById(R.id.btn_donate).performClick();               // no amount: nothing to pay
        // Unlike the first click, an emptied field is not filled with the lowest step.
        assertEquals("", amount.getText().toString());
    }
}
