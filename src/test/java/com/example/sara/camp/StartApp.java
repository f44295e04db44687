/*
 * Runs the app's start in one Robolectric test and records what each screen ends up showing. start
 * opens the first Activity through open, then keeps advancing the main looper and real time, takes
 * each newly started Intent and follows it when it targets this package, and taps queued views
 * while nothing is starting. Just before an Activity is left, and once at the end, write captures
 * it, using dump for the text tree and ownedBy to pick that Activity's dialog. The loop state is
 * current, quietSince and taps.
 */
package com.example.sara.camp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (surefire's default includes skip the name): the app's start on a phone under Robolectric.
 *   mvn -q test -Dtest=StartApp [-Dstart.account=email] [-Dstart.apps=pkg1,pkg2] [-Dstart.tap=id,..] [-Dstart.seconds=N]
 * App (TestApp → v2.App) is created with the backend stand-in behind the JVM proxy, then the launcher
 * Activity of the manifest (signal.Room) is started and every Activity the app starts is followed.
 * The phone gives only what a phone has: the Google account its chooser picks (start.account; none when
 * not given) and its installed apps (start.apps, comma list; default src/test/resources/start/phone-apps.txt);
 * start.tap names views (resource ids) the user taps, in order, as each shows up; start.activity starts
 * another Activity of the manifest instead of the launcher. When nothing moves any more (or after start.seconds),
 * each Activity's screen, with a showing dialog, is written: view tree with texts to stdout and
 * target/start/<Activity>.txt, picture to target/start/<Activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Relative to the working directory; write creates it before its first file.
     */
    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.give(System.getProperty("start.account"), System.getProperty("start.apps"));
        // Wall-clock deadline: with no start.seconds the loop gets at most 30 s, now plus 30000
        // ms.
        long until = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 30L);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // start.activity, when set, replaces the class the launcher resolved; either one is used
        // as a class name inside this app's package.
        launch.setComponent(new ComponentName(app, System.getProperty("start.activity", launcher.activityInfo.name)));
        ActivityController<? extends Activity> current = open(launch);
        long quietSince = System.currentTimeMillis();
        java.util.Deque<String> taps = new java.util.ArrayDeque<>();
        // An unset or empty start.tap splits into blank entries, which are dropped, so the queue
        // starts empty.
        for (String t : System.getProperty("start.tap", "").split(",")) if (!t.trim().isEmpty()) taps.add(t.trim());
        while (System.currentTimeMillis() < until && System.currentTimeMillis() - quietSince < 3000) {
            // Runs 50 ms of queued main-thread work, then sleeps 50 ms of real time so work on
            // other threads, such as HTTP calls, can post back before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Taps wait while a start is pending; the head tap is retried every round until its
            // view exists in the current Activity and is shown, so a name that never shows holds
            // back every later tap.
            if (next == null && !taps.isEmpty()) {
                View target = current.get().findViewById(app.getResources().getIdentifier(taps.peek(), "id", app.getPackageName()));
                if (target != null && target.isShown()) {
                    System.out.println("START tap " + taps.pop());
                    target.performClick();
                    // A tap counts as movement, so the three-second quiet window starts again.
                    quietSince = System.currentTimeMillis();
                }
            }
            if (next == null) continue;
            quietSince = System.currentTimeMillis();
            Activity from = current.get();
            // When Phone.chooser takes the Intent, the current Activity stays in place and nothing
            // is written.
            if (Phone.chooser(from, next)) {
                System.out.println("START account chooser picks " + System.getProperty("start.account"));
            } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // The leaving screen is captured before pause and stop; it is destroyed only when
                // it called finish, otherwise it stays alive but is no longer followed.
                write(from);
                current.pause().stop();
                if (from.isFinishing()) current.destroy();
                current = open(next);
            } else {
                System.out.println("START " + from.getClass().getSimpleName() + " hands to another app: " + next);
            }
        }
        write(current.get());
    }

    /**
     * Loads the Activity class named by the Intent's component and drives it through create, start
     * and resume with that Intent.
     */
    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("START → " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().visible();
    }

    private void write(Activity activity) throws Exception {
        // Flushes pending main-thread work so both the tree and the picture show the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        StringWriter text = new StringWriter();
        PrintWriter w = new PrintWriter(text);
        w.println(activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        dump(w, activity.getResources(), root, "  ");
        View dialogRoot = null;
        // Among shown dialogs still showing and belonging to this Activity, the last one in the
        // list is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && ownedBy(d.getContext(), activity)) dialogRoot = d.getWindow().getDecorView();
        }
        if (dialogRoot != null) {
            w.println("dialog:");
            dump(w, activity.getResources(), dialogRoot, "  ");
        }
        w.flush();
        out.mkdirs();
        Files.write(new File(out, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        for (String line : text.toString().split("\n")) System.out.println("START " + line);

        // Bitmap.createBitmap rejects a zero width or height, so an unlaid root still gets a 1x1
        // picture.
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialogRoot != null && dialogRoot.getWidth() > 0) {
            // A half-opaque black layer dims the screen, then the canvas shifts to centre the
            // dialog: a 600 px wide dialog on a 720 px wide root moves right by 60 px.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File png = new File(out, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("START picture " + png.getPath());
    }

    /**
     * Follows getBaseContext through wrappers until it meets the Activity or a context that is not
     * a wrapper, so a dialog built on a themed wrapper of the Activity still counts.
     */
    private static boolean ownedBy(Context context, Activity activity) {
        while (context instanceof ContextWrapper && context != activity) context = ((ContextWrapper) context).getBaseContext();
        return context == activity;
    }

    private static void dump(PrintWriter w, Resources res, View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = " @" + res.getResourceEntryName(v.getId()); }
            catch (Resources.NotFoundException e) { id = String.format(" @0x%08x", v.getId()); }
        }
        String text = "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            text = t.getText().length() > 0 ? " \"" + t.getText() + "\""
                    : v instanceof EditText && t.getHint() != null ? " hint \"" + t.getHint() + "\"" : "";
        }
        w.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(w, res, g.getChildAt(i), indent + "  ");
        }
    }
}
