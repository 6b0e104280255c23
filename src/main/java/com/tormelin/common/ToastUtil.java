package com.tormelin.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormelin.ApplicationInit;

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

    public static void show(int resId) {
        show(ApplicationInit.appContext.getString(resId));
    }

    public static void show(final String text) {
        a();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ApplicationInit.appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
