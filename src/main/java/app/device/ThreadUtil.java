package app.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared pool of background threads.
 */
public class ThreadUtil {

    /**
     * Threads are created as needed and reused when idle, with no upper limit.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
