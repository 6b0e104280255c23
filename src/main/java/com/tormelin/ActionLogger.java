package com.tormelin;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;

/**
 * Records the user's actions (event id and label) to the log.
 */
public class ActionLogger {

    private static Context appContext;

    public static void init(Context context) {
        // Holds the application context, so the static field never keeps an activity alive.
        appContext = context.getApplicationContext();
    }

    /** Records one user action: its event id and label. */
    public static void logEvent(Context context, String eventId, String label) {
        // Logged as "event <id> <label>". A null id or label is printed as "null".
        Logger.debug("event " + eventId + " " + label);
    }
}
