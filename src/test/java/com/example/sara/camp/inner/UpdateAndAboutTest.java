/*
 * Robolectric tests of the update and about screens. The version check reports that the latest
 * version is installed and keeps the download link hidden. The about screen's ad entry starts
 * HelpLeagueActivity in AD mode. The about screen also opens under the dark theme without
 * finishing.
 */
package com.example.sara.camp.inner;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.v2.upload.HelpLeagueActivity;
import ir.tapsell.plus.PreferencesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UpdateAndAboutTest {

    @Test
    public void versionCheckSaysThisIsTheLatest() throws Exception {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        TextView result = update.findViewById(R.id.update_result);
        update.findViewById(R.id.update_btn).performClick();   // Files/version.html: 26
        // The result view turns visible only once the check has an answer, so its visibility
        // serves as the wait condition.
        assertTrue(Phone.waitFor(10000, () -> result.getVisibility() == View.VISIBLE));
        assertEquals("شما آخرین بروزرسانی را نصب کرده اید", result.getText().toString());
        // assertNotEquals lets the link be either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, update.findViewById(R.id.download_link).getVisibility());
    }

    @Test
    public void aboutOpensTheAdHelp() {
        AboutUS_Activity about = Robolectric.buildActivity(AboutUS_Activity.class).setup().get();
        about.findViewById(R.id.about_txt_ads).performClick();
        // Robolectric records the started intent instead of launching HelpLeagueActivity.
        Intent help = org.robolectric.Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(HelpLeagueActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("AD", help.getStringExtra("MODE"));
    }

    @Test
    public void aboutOpensInTheDarkTheme() {
        // Theme 2 is stored before the activity is built, so the activity reads it while being
        // created.
        new PreferencesManager(RuntimeEnvironment.getApplication()).setAppTheme(2);
        AboutUS_Activity about = Robolectric.buildActivity(AboutUS_Activity.class).setup().get();
        // The activity still running shows the dark theme did not make it close.
        assertFalse(about.isFinishing());
    }
}
