/*
 * Robolectric tests of the emergency session in EmergencyActivity, which swaps fragments in one
 * container as the session moves on. startSession posts one short story per pressure level as
 * another user, records every attached fragment class in seen, waits out the welcome text and
 * picks a level. The tests drive the session with touches and clicks while run advances the main
 * looper. They cover a full session to the summary and smile drawing, leaving through the exit
 * dialog, leaving during breathing without crashes, and a failed load being retried.
 */
package com.example.sara.camp.kot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.sara.camp.SignedIn;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.example.sara.camp.R;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.kot.utilities.SmileDrawingView;
import com.google.android.material.slider.Slider;
import ir.tapsell.plus.PreferencesManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class EmergencyActivityTest {
    private EmergencyActivity activity;
    /**
     * Kept so a test can drive the lifecycle later, down to destroy.
     */
    private ActivityController<EmergencyActivity> controller;
    /**
     * Every fragment class attached, in order and with repeats, so steps that pass too fast for
     * current to catch can still be checked.
     */
    private final List<Class<?>> seen = new ArrayList<>();

    /** Lets the session's timers, animations and background loads run for the given time. */
    private void run(long ms) throws InterruptedException {
        // Time advances in 100 ms steps so timers fire in order; any ms from 1 to 100 runs one
        // step.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // During loading, a short real sleep lets work off the main thread finish, which
            // idling the looper alone would not do.
            if (current() instanceof LoadingFragment) Thread.sleep(20);
        }
    }

    private Fragment current() {
        // The fragment now in the session container, or null if there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.emergency_fragment_container);
    }

    private static void touch(View v, int action, float x, float y) {
        // A single-pointer event with downTime equal to eventTime and no meta state, sent straight
        // to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Opens the session, waits out the welcome text and picks a pressure level. */
    private void startSession(int label) throws Exception {
        String boss = SignedIn.signIn("boss");
        // One story per level 1 to 5, each one unit long, keeps the session short whichever level
        // is picked.
        for (int lvl = 1; lvl <= 5; lvl++)
            SignedIn.call("POST", "Stories", "{\"pressureLevel\":" + lvl + ",\"title\":\"کوتاه\",\"gender\":\"0\","
                    + "\"stories\":[{\"Animation\":\"1\",\"Length\":1.0,\"Content\":\"نفس بکش\"}]}", boss);
        // Signing in after the seeding makes kotuser the acting user for the session.
        SignedIn.signIn("kotuser");
        controller = Robolectric.buildActivity(EmergencyActivity.class);
        activity = controller.get();
        // Registered before create so fragments attached during creation are recorded too; false
        // leaves out child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context c) { seen.add(f.getClass()); }
        }, false);
        // The activity is resumed but not yet visible while the welcome text is checked; visible
        // follows after.
        controller.create().start().postCreate(null).resume();
        run(6000);
        TextView welcome = activity.findViewById(R.id.welcome_text);
        assertEquals(activity.getString(R.string.emergency_welcome), welcome.getText().toString());
        controller.visible();
        run(3000);
        // Three more seconds bring up the pressure picker.
        assertTrue(current() instanceof PressureFragment);
        activity.findViewById(label).performClick();
        activity.findViewById(R.id.pressure_btn_start).performClick();
        // One step after start lets the next fragment come in.
        run(100);
    }

    @Test
    public void wholeSessionEndsWithChartAndSmile() throws Exception {
        startSession(R.id.pressure_label_high);
        Slider slider = activity.findViewById(R.id.emergency_progress);
        // The high label sets the progress slider to 0.8 at the start.
        assertEquals(0.8f, slider.getValue(), 0.001f);
        assertTrue(current() instanceof TwoHandGuideFragment);
        // Both thumbs are pressed and held, with no UP sent, which keeps the session running.
        touch(activity.findViewById(R.id.emergency_thumb_left), MotionEvent.ACTION_DOWN, 10, 10);
        touch(activity.findViewById(R.id.emergency_thumb_right), MotionEvent.ACTION_DOWN, 10, 10);
        run(21000);
        // The loop is capped at 600 passes of at least a second each. On a suggestion it waits
        // 20.5 s and presses next; on a decision it always takes the second button.
        for (int i = 0; i < 600 && !(current() instanceof SummaryFragment); i++) {
            Fragment f = current();
            if (f instanceof SuggestFragment) {
                run(20500);
                activity.findViewById(R.id.suggest_next_btn).performClick();
            } else if (f instanceof DecisionFragment) {
                activity.findViewById(R.id.decision_btn2).performClick();
            }
            run(1000);
        }
        assertTrue(seen.contains(BreatheFragment.class));
        assertTrue(seen.contains(DecisionFragment.class));
        // Either stories or suggestions may appear, depending on the path the session took.
        assertTrue(seen.contains(StoryFragment.class) || seen.contains(SuggestFragment.class));
        assertTrue(current() instanceof SummaryFragment);
        assertTrue(slider.getValue() <= 0.2f);
        assertTrue(((TextView) activity.findViewById(R.id.summary_time_txt)).getText().toString().startsWith("زمان سپری شده"));

        SmileDrawingView smile = activity.findViewById(R.id.smileView);
        // Three strokes: two of two points and one of three. The MOVE loop covers only the points
        // between first and last, so two-point strokes send just DOWN and UP.
        float[][][] strokes = {{{60, 40}, {70, 45}}, {{170, 40}, {180, 45}}, {{50, 120}, {120, 170}, {190, 120}}};
        for (float[][] s : strokes) {
            touch(smile, MotionEvent.ACTION_DOWN, s[0][0], s[0][1]);
            for (int p = 1; p < s.length - 1; p++) touch(smile, MotionEvent.ACTION_MOVE, s[p][0], s[p][1]);
            touch(smile, MotionEvent.ACTION_UP, s[s.length - 1][0], s[s.length - 1][1]);
        }
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.tvLineCount)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.summary_end_animate).getVisibility());
        // After 21 s on the summary the activity finishes by itself.
        run(21000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogLeavesEarly() throws Exception {
        startSession(R.id.pressure_label_low);
        // Back goes through the dispatcher, which opens the exit confirmation instead of closing
        // at once.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("خروج از کلید اضطراری؟", ((TextView) dialog.findViewById(R.id.progress_dialog_text)).getText().toString());
        dialog.findViewById(R.id.progress_dialog_action).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingWhileBreathingStopsTheBreathing() throws Exception {
        startSession(R.id.pressure_label_high);
        touch(activity.findViewById(R.id.emergency_thumb_left), MotionEvent.ACTION_DOWN, 10, 10);
        touch(activity.findViewById(R.id.emergency_thumb_right), MotionEvent.ACTION_DOWN, 10, 10);
        // Allows up to 300 steps of 100 ms, 30 s in all, for breathing to begin.
        for (int i = 0; i < 300 && !(current() instanceof BreatheFragment); i++) run(100);
        assertTrue(current() instanceof BreatheFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.progress_dialog_action).performClick();
        // The breathing's coroutines report their failures to the thread, as on a phone, where it crashes the app.
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is restored in finally so later code on this thread keeps its own
        // handling.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Destroying the activity and then running 30 s gives any pending breathing work time
            // to run after teardown.
            controller.pause().stop().destroy();
            run(30000);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list shows any crash's exception in the failure message.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void failedScenarioLoadIsRetried() throws Exception {
        startSession(R.id.pressure_label_low);
        // A token the server refuses: suggested posts can't be loaded (stories fall back to offline ones).
        new PreferencesManager(activity).setCampToken("refused");
        touch(activity.findViewById(R.id.emergency_thumb_left), MotionEvent.ACTION_DOWN, 10, 10);
        touch(activity.findViewById(R.id.emergency_thumb_right), MotionEvent.ACTION_DOWN, 10, 10);
        run(21000);
        // Thumbs lifted: the session's clock waits, so it doesn't end while stories play.
        touch(activity.findViewById(R.id.emergency_thumb_left), MotionEvent.ACTION_UP, 10, 10);
        touch(activity.findViewById(R.id.emergency_thumb_right), MotionEvent.ACTION_UP, 10, 10);
        // Two LoadingFragment attaches in a row in seen mark a load followed by a fresh one.
        List<Class<?>> retry = List.of(LoadingFragment.class, LoadingFragment.class);
        // Stops once the retry pair shows up in seen or the activity finishes, capped at 3000
        // passes. Decisions take the first button here.
        for (int i = 0; i < 3000 && Collections.indexOfSubList(seen, retry) < 0 && !activity.isFinishing(); i++) {
            if (current() instanceof DecisionFragment) activity.findViewById(R.id.decision_btn1).performClick();
            run(1000);
        }
        // The failed load was followed by a new load instead of ending the session.
        assertTrue(Collections.indexOfSubList(seen, retry) >= 0);
    }
}
