package com.tormelin.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Shows toasts from any thread, through a handler on the main looper that a() prepares.
 */
public class ToastUtil {

    static Handler handler;

    public static void a() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
