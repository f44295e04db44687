package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread. */
public class MainThreadRunner {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(String id, Runnable task, long delayMs) {
        HANDLER.postDelayed(task, delayMs);
    }
}
