package com.tormelin.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormelin.ApplicationInit;

/**
 * Shows toasts from any thread, through a handler on the main looper that init() prepares.
 */
public class ToastUtil {

    static Handler handler;

    public static void init() {
        if (handler == null) {
            // The main looper, so a toast shows even when asked for from a thread without a
            // looper.
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void show(int resId) {
        // The string is resolved on the calling thread, before the post.
        show(ApplicationInit.appContext.getString(resId));
    }

    public static void show(final String text) {
        show(text, 0, Toast.LENGTH_SHORT);
    }

    /** The text at gravity (0: the toast's own place) for duration (Toast.LENGTH_SHORT or LONG). */
    public static void show(int resId, int gravity, int duration) {
        show(ApplicationInit.appContext.getString(resId), gravity, duration);
    }

    private static void show(final String text, final int gravity, final int duration) {
        // Called on every show, so toasts work even when init() was never called.
        init();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ApplicationInit.appContext, text, duration);
                // 0 keeps the toast's own position; other gravities use offsets of 0.
                if (gravity != 0) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        });
    }
}
