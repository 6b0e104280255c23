package com.tormelin.zone.style;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks on one worker thread, in the order they are given.
 */
public class StyleTaskRunner {

    /**
     * All tasks share one thread, so a slow task holds back the ones after it. The thread is never
     * shut down.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
