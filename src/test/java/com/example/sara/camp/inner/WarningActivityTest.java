/*
 * Robolectric test of WarningActivity's emergency icon. The click closes the screen and starts an
 * article with the name extra "emergrnsy" and a numeric Id passed as a string. The test then opens
 * Activity_inner_page with that intent and compares its title and text with the FabDatabase item
 * of the same id.
 */
package com.example.sara.camp.inner;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import ir.tapsell.plus.AboutItem;
import ir.tapsell.plus.FabDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class WarningActivityTest {

    @Test
    public void emergencyIconOpensAnEmergencyArticle() throws Exception {
        WarningActivity warning = Robolectric.buildActivity(WarningActivity.class).setup().get();
        warning.findViewById(R.id.img_emg).performClick();
        assertTrue(warning.isFinishing());
        // Waits up to 1000 ms for the next started activity, which follows the click.
        Intent open = Phone.nextStarted(1000);
        assertEquals("emergrnsy", open.getStringExtra("name"));
        // Id arrives as a string; parseInt fails the test if it is not a number.
        int id = Integer.parseInt(open.getStringExtra("Id"));
        // Only the range 1 to 16 is checked, since the test does not depend on one fixed id.
        assertTrue(id >= 1 && id <= 16);

        Activity_inner_page page = Robolectric.buildActivity(Activity_inner_page.class, open).setup().get();
        AboutItem item = new FabDatabase(RuntimeEnvironment.getApplication()).getAboutItemById(id);
        assertEquals(item.getTitle(), ((TextView) page.findViewById(R.id.name_main)).getText().toString());
        assertEquals(item.getContent(), ((TextView) page.findViewById(R.id.content_description)).getText().toString());
    }
}
