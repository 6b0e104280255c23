package com.tormelin.changdulib.util;

import android.content.Context;

/**
 * Holds the application context and the app mode for the library's helpers.
 */
public class ContextHelper {

    private static Context context;
    private static int mode;

    /**
     * Both are kept in static fields, so the last call wins for the whole process.
     */
    public static void init(Context ctx, int appMode) {
        context = ctx;
        mode = appMode;
    }
}
