/*
 * Robolectric tests of the timer tab in Main2Activity: the main day counter in row 0, named timers
 * added with the floating button, and the reset dialog that stores a reason. timers() signs in,
 * backdates the start day, builds the activity, switches tab and keeps the activity in main, so
 * each test calls it first. text() and click() fail with a null pointer if the row has no view
 * holder yet. Timers and records are checked directly in FabDatabase, and settle() pauses 300 ms
 * after clicks.
 */
package com.example.sara.camp.v2.ui.timer;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.sara.camp.Phone;
import com.example.sara.camp.R;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.kot.models.RecordRepository;
import com.example.sara.camp.models.Record;
import com.example.sara.camp.models.Timer;
import com.example.sara.camp.studio.repository.ApiResult;
import com.example.sara.camp.v2.Main2Activity;
import ir.tapsell.plus.FabDatabase;
import ir.tapsell.plus.StartDayPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class TimerFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Main2Activity main;

    /** Signed in, start day set (days and minutes ago), Main2Activity on its timer tab. */
    private RecyclerView timers(String name, int days, int minutes) throws Exception {
        SignedIn.as(name, true);
        new StartDayPrefs(app).markStartDaySet();
        app.getSharedPreferences("time", 0).edit()
                .putLong("first_time", System.currentTimeMillis() / 60000 - days * 1440L - minutes).apply();
        main = Robolectric.buildActivity(Main2Activity.class).setup().visible().get();
        main.findViewById(R.id.navigation_timer).performClick();
        Phone.waitFor(500, () -> false);
        return main.findViewById(R.id.recycler_timers);
    }

    private static TextView text(RecyclerView list, int row, int id) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static void click(RecyclerView list, int row, int id) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    private static void settle() throws InterruptedException {
        Phone.waitFor(300, () -> false);
    }

    @Test
    public void mainCounterShowsTheDaysSinceTheStartDay() throws Exception {
        RecyclerView list = timers("counter", 3, 90);
        assertEquals("روزشمار پاکی", text(list, 0, R.id.item_timer_title).getText().toString());
        // Three days and 90 minutes show as 3: the spare minutes do not add a day.
        assertEquals("3 :", text(list, 0, R.id.item_timer_day).getText().toString());
    }

    @Test
    public void namedTimerIsAddedRestartedAndDeleted() throws Exception {
        RecyclerView list = timers("timers", 0, 10);
        main.findViewById(R.id.main_fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText title = add.findViewById(R.id.add_new_timer_dialog_edt);
        title.setText("ab");                                   // under 3 letters: refused
        add.findViewById(R.id.add_new_timer_dialog_btn).performClick();
        assertTrue(add.isShowing());
        title.setText("no coffee");
        add.findViewById(R.id.add_new_timer_dialog_btn).performClick();
        settle();
        // Two rows: the main counter stays at position 0 and the new timer follows it.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("no coffee", text(list, 1, R.id.item_timer_title).getText().toString());

        // get(0) is the only stored timer. The main counter is not in this table, as the end of
        // the test shows with an empty table and one row still listed.
        Timer stored = (Timer) new FabDatabase(app).getTimers().get(0);
        new FabDatabase(app).updateTimer(backdate(stored));
        // The start was first moved 5 days (7200 minutes) back, so a restart shows as the start
        // jumping to the current minute.
        click(list, 1, R.id.timer_item_action_reset);
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_action).performClick();
        settle();
        Timer restarted = (Timer) new FabDatabase(app).getTimers().get(0);
        assertEquals(System.currentTimeMillis() / 60000, restarted.getStart(), 1);

        click(list, 1, R.id.timer_item_action_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_action).performClick();
        settle();
        assertTrue(new FabDatabase(app).getTimers().isEmpty());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static Timer backdate(Timer t) {
        t.setStart(t.getStart() - 5 * 1440);
        return t;
    }

    @Test
    public void resetWithAReasonStoresTheRecordAndSendsIt() throws Exception {
        RecyclerView list = timers("relapse", 4, 30);
        // Row 0 is the main counter; its reset opens the reason dialog rather than the plain
        // confirm dialog used for named timers.
        click(list, 0, R.id.timer_item_action_reset);
        Dialog reset = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.btn_reset_ok).performClick();   // no reason chosen: nothing happens
        assertTrue(reset.isShowing());
        assertTrue(new FabDatabase(app).getRecords().isEmpty());

        reset.findViewById(R.id.reason2).performClick();
        reset.findViewById(R.id.btn_reset_ok).performClick();
        assertFalse(reset.isShowing());
        FabDatabase db = new FabDatabase(app);
        assertTrue(Phone.waitFor(5000, () -> !db.getRecords().isEmpty()));   // stored on the phone
        Record record = (Record) db.getRecords().get(0);
        assertEquals(1, db.getRecords().size());
        assertEquals("استرس", record.getReason());
        // The length is the 4 whole days since the start, with the 30 extra minutes dropped.
        assertEquals(4, record.getLength());
        Object[] state = new Object[1];                          // and sent: Records/state counts it
        // Asks the server for the record state up to ten times, waiting up to three seconds each
        // time, until it reports Success with 1. The send may land after the local store, so one
        // query can come too early.
        for (int i = 0; i < 10 && !new ApiResult.Success<>(1).equals(state[0]); i++) {
            state[0] = null;
            new RecordRepository(app).getStateRecordsAsync(r -> state[0] = r);
            Phone.waitFor(3000, () -> state[0] != null);
        }
        assertEquals(new ApiResult.Success<>(1), state[0]);
        // The reset also moves first_time to the current minute, within one minute.
        assertEquals(System.currentTimeMillis() / 60000,
                app.getSharedPreferences("time", 0).getLong("first_time", 0), 1);
        assertEquals("", text(list, 0, R.id.item_timer_day).getText().toString());   // the counter starts again
    }
}
