/*
 * Answers MediaSource queries with fixed values that ignore the argument. isSingleWindow always
 * returns true, and getTag and getTimeline always return null, so callers must handle a null
 * result from either.
 */
package ir.tapsell.plus;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Stubbed queries on a {@link MediaSource}.
 */
public abstract class MediaSourceHelper {

    public static boolean isSingleWindow(MediaSource source) {
        return true;
    }

    public static Object getTag(MediaSource source) {
        return null;
    }

    public static Timeline getTimeline(MediaSource source) {
        return null;
    }
}
