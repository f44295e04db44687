package ir.tapsell.plus;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers whether the user has given the start day ("START_DAY_SET" in the "time" preferences). */
public class StartDayPrefs {

    private final SharedPreferences prefs;

    public StartDayPrefs(Context context) {
        this.prefs = context.getSharedPreferences("time", 0);
    }

    /** True while the start day has not been asked for and set yet. */
    public boolean isStartDayUnset() {
        return !prefs.getBoolean("START_DAY_SET", false);
    }

    /** Marks the start day as set, so the question is not asked again. */
    public void markStartDaySet() {
        prefs.edit().putBoolean("START_DAY_SET", true).apply();
    }
}
