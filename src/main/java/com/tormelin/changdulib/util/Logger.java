package com.tormelin.changdulib.util;

import android.util.Log;

/**
 * The app's log. setLevel(levels) sets which levels are written: a bit each for debug, info, warn,
 * error and exceptions (31 writes all).
 */
public class Logger {

    private static final String TAG = "tormelin";
    private static final int DEBUG = 1;
    private static final int ERROR = 8;
    private static final int EXCEPTION = 16;

    /**
     * By default only errors and exceptions are written (8 | 16 = 24), and debug lines are
     * dropped.
     */
    private static int level = ERROR | EXCEPTION;

    public static void setLevel(int levels) {
        level = levels;
    }

    public static void debug(String message) {
        if ((level & DEBUG) != 0) Log.d(TAG, message);
    }

    public static void error(String message) {
        if ((level & ERROR) != 0) Log.e(TAG, message);
    }

    public static void error(Throwable e) {
        // Exceptions have their own bit, so error(String) and error(Throwable) can be switched on
        // and off apart.
        if ((level & EXCEPTION) != 0) Log.e(TAG, "", e);
    }
}
