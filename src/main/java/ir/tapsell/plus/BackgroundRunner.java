package ir.tapsell.plus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs tasks on a background thread. */
public class BackgroundRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public abstract static class Task implements Runnable {
        private final long delay;

        public Task(String id, long delay, String serial) {
            this.delay = delay;
        }

        public abstract void execute();

        @Override
        public void run() {
            try {
                if (delay > 0)
                    Thread.sleep(delay);
                execute();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void submit(Task task) {
        EXECUTOR.execute(task);
    }
}
