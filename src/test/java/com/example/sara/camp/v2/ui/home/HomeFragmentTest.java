/*
 * Robolectric tests of the home screen in Main2Activity: the banner for a blocked account and its
 * links, the first-run dialog that asks for the start day, and the notification-history sheet.
 * Each test signs in through SignedIn and seeds preferences or the FabDatabase. It then builds the
 * activity, clicks views, and checks visibility, stored preferences or the Intent that
 * Robolectric's shadow recorded. Most tests mark the start day as set first, so the start-day
 * dialog stays away. The start day is kept in the "time" shared preferences under "first_time", as
 * minutes since the epoch.
 */
package com.example.sara.camp.v2.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.sara.camp.ConnectToUs;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.account.BlockDetailActivity;
import com.example.sara.camp.models.NotificationHistory;
import com.example.sara.camp.online.SinglePost;
import com.example.sara.camp.v2.Main2Activity;
import ir.tapsell.plus.FabDatabase;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.StartDayPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class HomeFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through setup and makes it visible. It then pauses half a second by
     * waiting on a condition that never holds, so work the screen posts while starting can run
     * before the test reads its views.
     */
    private Main2Activity home() throws Exception {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().visible().get();
        Phone.waitFor(500, () -> false);
        return main;
    }

    @Test
    public void blockBannerCheckFindsTheBlockOver() throws Exception {
        // The block flag and time go into the returned preferences before home() builds the
        // activity, which reads them to decide whether the banner shows.
        PreferencesManager prefs = SignedIn.as("blockover", true);
        new StartDayPrefs(app).markStartDaySet();
        prefs.setBlock(true);
        prefs.setBlockTime(0);   // the block's time has run out on the phone
        Main2Activity main = home();
        View banner = main.findViewById(R.id.home_block_layout);
        TextView day = main.findViewById(R.id.home_block_day);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("بررسی وضعیت", day.getText().toString());
        day.performClick();   // Reports/CheckBlock: no block at the stand-in
        // Waits up to ten seconds for the check to answer. Both the banner and the stored block
        // flag must be cleared, so hiding the view alone does not pass.
        assertTrue(Phone.waitFor(10000, () -> banner.getVisibility() == View.GONE));
        assertFalse(prefs.isBlocked());
    }

    /** Taps the one link in a text; returns the Activity it starts. */
    private static Intent tapLink(android.app.Activity from, TextView text) {
        ClickableSpan[] links = SpannableString.valueOf(text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one link is expected, so a text with none or several fails here instead of
        // tapping the wrong one.
        assertEquals(1, links.length);
        links[0].onClick(text);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void blockBannerLinksToTheBlockAndItToSupport() throws Exception {
        PreferencesManager prefs = SignedIn.as("blocklink", true);
        new StartDayPrefs(app).markStartDaySet();
        prefs.setBlock(true);
        prefs.setBlockTime(3000);
        Main2Activity main = home();
        Intent detail = tapLink(main, main.findViewById(R.id.home_block_txt));
        assertEquals(BlockDetailActivity.class.getName(), detail.getComponent().getClassName());
        BlockDetailActivity block = Robolectric.buildActivity(BlockDetailActivity.class, detail).setup().get();
        Intent support = tapLink(block, block.findViewById(R.id.block_desc));
        assertEquals(ConnectToUs.class.getName(), support.getComponent().getClassName());
    }

    @Test
    public void firstRunAsksTheStartDayOnce() throws Exception {
        // The start day is not marked here, so the first launch must show the dialog.
        SignedIn.as("startday", true);
        home();
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView count = ask.findViewById(R.id.how_many_count);
        count.setText("5");
        ask.findViewById(R.id.plus).performClick();
        ask.findViewById(R.id.btn_how_many).performClick();
        long start = app.getSharedPreferences("time", 0).getLong("first_time", 0);
        // The count is set to 5 and plus is tapped once, giving 6 days. first_time is in minutes,
        // so it must lie 6 × 1440 = 8640 minutes before now, with one minute allowed for the clock
        // turning over.
        assertEquals(6 * 1440, System.currentTimeMillis() / 60000 - start, 1);
        assertFalse(new StartDayPrefs(app).isStartDayUnset());
        // Clears Robolectric's record of dialogs, so a null after the second launch means that
        // launch showed none.
        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theOpenNotificationSheetComesBackAfterARotation() {
        SignedIn.as("bellman", true);
        ActivityController<Main2Activity> turned = Robolectric.buildActivity(Main2Activity.class).setup().visible();
        turned.get().findViewById(R.id.home_notification_history).performClick();
        // Runs the queued main-looper work so the sheet's fragment transaction is committed before
        // the rotation.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Destroys and rebuilds the activity as a configuration change does. The check passes only
        // if the fragment manager restored the sheet and it is added in the new activity.
        turned.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(turned.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof HomeFragment.NotificationSheet && f.isAdded()));
    }

    @Test
    public void notificationHistoryOpensTheComment() throws Exception {
        SignedIn.as("bellman", true);
        new StartDayPrefs(app).markStartDaySet();
        NotificationHistory comment = new NotificationHistory();
        comment.setNew(true);
        comment.setType("comment");
        comment.setTitle("نظر جدید");
        comment.setBody("@sara روی پست شما نظر داد");
        comment.setDate("2026-12-17 10:00:00");
        // id1 is 41 and id2 is 7, and the tap must open SinglePost with ID 41, so the comment's
        // post is taken from id1.
        comment.setId1(41L);
        comment.setId2(7L);
        new FabDatabase(app).insertNotificationHistory(comment);

        Main2Activity main = home();
        main.findViewById(R.id.home_notification_history).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment.NotificationSheet).findFirst().get()
                .requireView().findViewById(R.id.notification_sheet_recycler);
        assertTrue(Phone.waitFor(5000, () -> list.getChildCount() > 0));
        View item = list.getChildAt(0);
        assertEquals("نظر جدید", ((TextView) item.findViewById(R.id.notification_history_item_title)).getText().toString());
        item.findViewById(R.id.notification_history_item_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SinglePost.class.getName(), open.getComponent().getClassName());
        assertEquals(41L, open.getLongExtra("ID", 0));
    }
}
