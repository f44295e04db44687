package ir.tapsell.plus;

import java.util.Locale;

/** Time label of the radio player: a position in milliseconds as "mm:ss" ("h:mm:ss" past an hour). */
public class PlayerTimeFormat {

    public static String format(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = (seconds / 60) % 60;
        int secs = seconds % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
