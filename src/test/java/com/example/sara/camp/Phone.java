package com.example.sara.camp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a phone gives the app under Robolectric (start and tests): its account chooser, its installed apps, its screen. */
public final class Phone {
    public static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private Phone() {}

    /** The account the chooser picks (null: none), the device id, and the installed apps (comma list; null: start/phone-apps.txt). */
    public static void give(String account, String apps) throws Exception {
        GoogleSignIn.setDeviceAccount(account);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(String.valueOf(account).hashCode() & 0xffffffffL));   // the phone's own id
        if (apps == null) {
            StringBuilder list = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    Phone.class.getResourceAsStream("/start/phone-apps.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; )
                    if (!line.startsWith("#")) list.append(line).append(',');
            }
            apps = list.toString();
        }
        for (String pkg : apps.split(",")) {
            if (pkg.trim().isEmpty()) continue;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg.trim();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Answers a sign-in Intent the way the phone's account chooser does; false for any other Intent. */
    public static boolean chooser(Activity from, Intent started) {
        if (started == null || !SIGN_IN.equals(started.getAction())) return false;
        Intent picked = GoogleSignIn.chooserResult(started);
        shadowOf(from).receiveResult(started, picked != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
        return true;
    }

    /** The next Activity Intent the app starts, waiting up to ms while the app works. */
    public static Intent nextStarted(long ms) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(ms, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper (50 ms steps, background work going on meanwhile) until done or ms passed. */
    public static boolean waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > until) return false;
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until done, failing after 10 s. */
    public static void await(BooleanSupplier done) {
        try {
            if (!waitFor(10_000, done)) throw new AssertionError("timed out");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of a post list whose content text contains the text, or null. */
    public static View row(RecyclerView list, String text) {
        return row(list, R.id.item_post_content, text);
    }

    /** The row of a list whose text view textId contains the text, or null (the list laid out in full). */
    public static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Lays the list out with the given row on screen and returns the view with the given id in that row. */
    public static View inRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** The latest dialog's view with the given id. */
    public static <T extends View> T inDialog(int viewId) {
        return ShadowDialog.getLatestDialog().findViewById(viewId);
    }
}
