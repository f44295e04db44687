/*
 * Checks that a stored block shrinks with elapsed time, both in what PreferencesManager computes
 * and in the timer text BlockDetailActivity shows.
 */
package com.example.sara.camp.account;

import static org.junit.Assert.*;

import android.widget.TextView;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import ir.tapsell.plus.PreferencesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BlockDetailActivityTest {

    @Test
    public void theBlockShrinksAsTimePasses() {
        PreferencesManager prefs = new PreferencesManager(RuntimeEnvironment.getApplication());
        prefs.setBlock(true);
        prefs.setBlockTime(4400);
        // the block time was given a day ago (the stand-in's TimeLeft, stored with the time it came)
        RuntimeEnvironment.getApplication().getSharedPreferences("RUN", 0).edit()
                .putLong("LAST_BLOCK_TIME_UPDATE", System.currentTimeMillis() - 24 * 3600_000L).commit();
        // 4400 less one day's 1440 gives 2960, so the block time counts in minutes from the stored
        // update stamp.
        assertEquals(2960, prefs.getRemainingBlockTime());
        BlockDetailActivity detail = Robolectric.buildActivity(BlockDetailActivity.class).setup().get();
        // 2960 minutes is just over two days (2 × 1440 = 2880), which the timer text shows as 2
        // days.
        assertEquals("پایان محدودیت تا 2 روز دیگر", ((TextView) detail.findViewById(R.id.block_timer)).getText().toString());
    }
}
