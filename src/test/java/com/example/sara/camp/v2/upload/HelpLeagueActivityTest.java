/*
 * Checks that HelpLeagueActivity picks its toolbar title and body text by the intent's MODE extra.
 * Without the extra it shows one fixed title and R.string.league_help_long; with "AD" it shows
 * another title and R.string.why_ad_exist. shown() builds the activity from each intent and
 * returns the title and text as a two-element array for assertArrayEquals.
 */
package com.example.sara.camp.v2.upload;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HelpLeagueActivityTest {

    private static String[] shown(Intent intent) {
        HelpLeagueActivity help = Robolectric.buildActivity(HelpLeagueActivity.class, intent).setup().get();
        return new String[]{((TextView) help.findViewById(R.id.title_toolbar)).getText().toString(),
                ((TextView) help.findViewById(R.id.text_terms)).getText().toString()};
    }

    @Test
    public void leagueHelpAndAdHelp() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertArrayEquals(new String[]{"راهنمای لیگ", app.getString(R.string.league_help_long)},
                shown(new Intent(app, HelpLeagueActivity.class)));
        assertArrayEquals(new String[]{"تبلیغات در کمپ", app.getString(R.string.why_ad_exist)},
                shown(new Intent(app, HelpLeagueActivity.class).putExtra("MODE", "AD")));
    }
}
