package ir.tapsell.plus;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers whether the user has given the start day ("first_time" in the "time" preferences). */
public class l52 {

    private final SharedPreferences prefs;

    public l52(Context context) {
        this.prefs = context.getSharedPreferences("time", 0);
    }

    /** True while the start day has not been asked for and set yet. */
    public boolean a() {
        return !prefs.getBoolean("START_DAY_SET", false);
    }

    /** Marks the start day as set, so the question is not asked again. */
    public void b() {
        prefs.edit().putBoolean("START_DAY_SET", true).apply();
    }
}
