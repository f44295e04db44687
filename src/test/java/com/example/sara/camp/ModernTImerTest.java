/*
 * Drives ModernTImer under Robolectric. Records go straight into FabDatabase, and a start time is
 * written to the "time" preferences before the activity is built and shown. Once its ViewPager has
 * an adapter, each page is selected and found as a fragment of the wanted type, so the tip,
 * counter, bar chart and two pie charts can be read. The counter switch changes the stored timer
 * type and the counter page shown when revisited. The last two tests check the snackbar offer to
 * restore server-side records: accepted with a signed-in user, or failing without one.
 */
package com.example.sara.camp;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.example.sara.camp.fragments.ChartFragment;
import com.example.sara.camp.fragments.CountDownFragment;
import com.example.sara.camp.fragments.PieFragment;
import com.example.sara.camp.fragments.TimeCounterFragment;
import com.example.sara.camp.fragments.TodayTipsFragment;
import com.example.sara.camp.models.Record;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import ir.tapsell.plus.FabDatabase;
import ir.tapsell.plus.PreferencesManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ModernTImerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every record shares SID 5 and one date, so only length, reason and weekday vary between
     * them.
     */
    private void record(int length, String reason, int weekDay) {
        Record r = new Record();
        r.setLength(length);
        r.setReason(reason);
        r.setDayOfWeak(weekDay);
        r.setSID(5L);
        r.setDate("2026-01-01 10:00:00");
        new FabDatabase(app).insertRecord(r);
    }

    /** ModernTImer with the start day days ago, once its plant has grown and the pager is shown. */
    private ModernTImer open(int days) throws Exception {
        // first_time is in minutes since the epoch, set 30 minutes further back than the whole
        // days: open(3) puts the start 3*1440+30 = 4350 minutes ago.
        app.getSharedPreferences("time", 0).edit()
                .putLong("first_time", System.currentTimeMillis() / 60000 - days * 1440L - 30).apply();
        ModernTImer timer = Robolectric.buildActivity(ModernTImer.class).setup().visible().get();
        ViewPager pager = timer.findViewById(R.id.timer_viewpager);
        // The pager gets its adapter late, so this waits up to 30 s and fails the assertion if it
        // never does.
        assertTrue(Phone.waitFor(30000, () -> pager.getAdapter() != null));
        return timer;
    }

    private static <F extends Fragment> F page(ModernTImer timer, int position, Class<F> type) throws Exception {
        ((ViewPager) timer.findViewById(R.id.timer_viewpager)).setCurrentItem(position, false);
        // The condition is never true, so this just runs the main looper for about 200 ms, letting
        // the new page's fragment attach; the false result is ignored.
        Phone.waitFor(200, () -> false);
        // All attached fragments are searched, so the first one of the type is returned even if a
        // neighbouring page holds it.
        for (Fragment f : timer.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static List<String> labels(Fragment pie) {
        List<String> out = new ArrayList<>();
        for (Entry e : ((Chart<?>) pie.getView().findViewById(R.id.pie)).getData().getDataSet().getEntries())
            out.add(((PieEntry) e).getLabel() + "=" + (int) e.getY());
        return out;
    }

    @Test
    public void pagesShowTheTipTheCounterAndTheCharts() throws Exception {
        // Two records on weekday 2 and one on weekday 6 give the weekday pie its counts of 2 and
        // 1.
        record(5, "استرس", 2);
        record(8, "کسل بودن", 2);
        record(3, "حمام طولانی", 6);
        ModernTImer timer = open(3);

        TodayTipsFragment tip = page(timer, 0, TodayTipsFragment.class);
        assertEquals("از پوشیدن لباس های تنگ و چسبان اجتناب گردد",
                ((TextView) tip.getView().findViewById(R.id.today_hits)).getText().toString());

        TimeCounterFragment counter = page(timer, 1, TimeCounterFragment.class);
        // With the start 3 days 30 minutes back, the simple counter expects 3 in text_day and 4 in
        // end.
        assertEquals("3 : ", ((TextView) counter.getView().findViewById(R.id.text_day)).getText().toString());
        assertEquals("4", ((TextView) counter.getView().findViewById(R.id.end)).getText().toString());
        ((Switch) timer.findViewById(R.id.timer_switch)).setChecked(true);   // smart counter
        // Checking the switch stores timer type 1 at once, before any page is revisited.
        assertEquals(1, new PreferencesManager(app).getMainTimerType());

        ChartFragment chart = page(timer, 2, ChartFragment.class);
        List<String> bars = new ArrayList<>();
        for (Entry e : ((Chart<?>) chart.getView().findViewById(R.id.chart)).getData().getDataSet().getEntries())
            bars.add((int) e.getX() + ":" + (int) e.getY());
        // Bar x is the index and y the length: 5, 8 and 3 from the records, then 3 for the days
        // counted from open(3).
        assertEquals(List.of("0:5", "1:8", "2:3", "3:3"), bars);   // the streaks, then today's

        // The second label is not the stored reason text, so the chart shows a display label for
        // that reason.
        assertEquals(List.of("استرس=1", "کسل بودن یا بیکاری=1", "حمام طولانی=1"),
                labels(page(timer, 3, CountDownFragment.class)));
        assertEquals(List.of("دوشنبه=2", "جمعه=1"), labels(page(timer, 4, PieFragment.class)));

        counter = page(timer, 1, TimeCounterFragment.class);   // built again: now the smart counter
        // Re-selecting the page rebuilds the fragment, which is why it now reflects the switch.
        assertEquals("7 روز", ((TextView) counter.getView().findViewById(R.id.end)).getText().toString());
        assertEquals("  تا گام بعد", ((TextView) counter.getView().findViewById(R.id.text_day)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the window shows, so the chronometer ticks
    public void switchRedrawsTheOpenCounter() throws Exception {
        ModernTImer timer = open(3);
        page(timer, 1, TimeCounterFragment.class);
        ((Switch) timer.findViewById(R.id.timer_switch)).setChecked(true);   // smart counter, page still open
        TimeCounterFragment counter = page(timer, 1, TimeCounterFragment.class);
        assertEquals("  تا گام بعد", ((TextView) counter.getView().findViewById(R.id.text_day)).getText().toString());
        assertEquals("7 روز", ((TextView) counter.getView().findViewById(R.id.end)).getText().toString());
        android.widget.ProgressBar smart = counter.getView().findViewById(R.id.progress);
        // 4350 elapsed minutes of 7*1440 = 10080 is 43.15 per cent, so the bar settles at 43 once
        // the chronometer has ticked.
        assertTrue(Phone.waitFor(3000, () -> smart.getProgress() == 43));   // 3 days 30 minutes of 7 days, once it ticks
        ((Switch) timer.findViewById(R.id.timer_switch)).setChecked(false);  // simple again: 0 of 24 hours
        android.widget.ProgressBar bar = page(timer, 1, TimeCounterFragment.class).getView().findViewById(R.id.progress);
        // Only 30 minutes have passed in the current day, so the simple bar shows 0 of its 24.
        assertEquals("0/24", bar.getProgress() + "/" + bar.getMax());
    }

    private static TextView snack(ModernTImer timer, int id) {
        // Returns null until the snackbar is on screen, which is why callers check for null before
        // reading it.
        return timer.findViewById(id);
    }

    @Test
    public void restoresTheRecordsKeptAtTheServer() throws Exception {
        // The token posts two records for this user at the server before the activity starts.
        String token = SignedIn.as("restorer", true).getCampToken();
        SignedIn.post("Records", "{\"Lenght\":6,\"Reason\":2,\"WeekDay\":3,\"Date\":\"2026-01-02 08:00:00\"}", token);
        SignedIn.post("Records", "{\"Lenght\":9,\"Reason\":7,\"WeekDay\":5,\"Date\":\"2026-02-02 08:00:00\"}", token);
        ModernTImer timer = Robolectric.buildActivity(ModernTImer.class).setup().visible().get();
        int action = com.google.android.material.R.id.snackbar_action;
        assertTrue(Phone.waitFor(10000, () -> snack(timer, action) != null && snack(timer, action).getVisibility() == View.VISIBLE));
        assertEquals("همگام سازی : 2 دیتا آماده بازیابی است",
                snack(timer, com.google.android.material.R.id.snackbar_text).getText().toString());
        snack(timer, action).performClick();                       // Records/state said 2: restore them
        FabDatabase db = new FabDatabase(app);
        // Restoring runs in the background, so this polls until both records are stored locally.
        assertTrue(Phone.waitFor(10000, () -> db.getRecords().size() == 2));
        List<String> got = new ArrayList<>();
        for (Object o : db.getRecords()) {
            Record r = (Record) o;
            // Only SID > 0 is checked, as its exact value comes from the server.
            got.add(r.getLength() + " " + r.getReason() + " " + r.getDayOfWeak() + " " + (r.getSID() > 0));
        }
        assertEquals(List.of("6 استرس 3 true", "9 حمام طولانی 5 true"), got);
        // After a successful restore, the restore flag is cleared.
        assertFalse(new PreferencesManager(app).isRestoreRecords());
    }

    @Test
    public void restoreOfferFailsQuietlyWithoutTheServer() throws Exception {
        ModernTImer timer = Robolectric.buildActivity(ModernTImer.class).setup().visible().get();   // no sign-in: 401
        // The private snackbar field is read by reflection, so renaming it in ModernTImer breaks
        // this test.
        java.lang.reflect.Field bar = ModernTImer.class.getDeclaredField("snackbar");
        bar.setAccessible(true);
        View shown = ((com.google.android.material.snackbar.Snackbar) bar.get(timer)).getView();
        assertTrue(Phone.waitFor(10000, () -> timer.getString(R.string.connection_failed).equals(
                ((TextView) shown.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString())));
        // The failed attempt leaves the restore flag set, and nothing is copied into the database.
        assertTrue(new PreferencesManager(app).isRestoreRecords());   // offered again next time
        assertTrue(new FabDatabase(app).getRecords().isEmpty());
    }
}
