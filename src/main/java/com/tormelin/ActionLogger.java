package com.tormelin;

import android.content.Context;

/**
 * Records the user's actions (event id and label) to the log.
 */
public class ActionLogger {

    private static Context appContext;

    public static void a(Context context) {
        appContext = context.getApplicationContext();
    }
}
