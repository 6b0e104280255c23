package com.tormelin;

import android.os.AsyncTask;
import android.os.Looper;

import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.DrawablePuller;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until background work (server calls, tasks) has brought its result. */
public final class Waits {

    public static void until(BooleanSupplier done) {
        // A wall-clock limit of 10 seconds, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs what background threads posted. The sleep below gives those threads time to
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more run after the condition holds, so results posted with it have run before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Waits until the server calls, image loads and tasks in flight have ended and their results
     * have run, so that none lands in the next test, on screens of this one.
     */
    public static void settle() {
        // The pools are read by field name. Renaming EXECUTOR or executor breaks this only at run
        // time.
        ThreadPoolExecutor[] pools = {ReflectionHelpers.getStaticField(DataLoader.class, "EXECUTOR"),
                ReflectionHelpers.getField(DrawablePuller.getInstance(), "executor"),
                (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR};
        until(() -> {
            for (ThreadPoolExecutor pool : pools) {
                // Both checks are needed: between tasks a pool has none active but may still hold
                // queued ones.
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    return false;
                }
            }
            // Pools that are empty can still have posted results the main looper has not run.
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
    }
}
