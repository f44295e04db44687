package ir.tapsell.plus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks on a background thread. */
public class uh {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract static class a implements Runnable {
        private final long delay;

        public a(String id, long delay, String serial) {
            this.delay = delay;
        }

        public abstract void j();

        @Override
        public void run() {
            try {
                if (delay > 0)
                    Thread.sleep(delay);
                j();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void f(a task) {
        EXECUTOR.execute(task);
    }
}
