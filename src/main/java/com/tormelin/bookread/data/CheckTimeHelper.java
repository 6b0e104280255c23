package com.tormelin.bookread.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * When the shelf's books were last checked for new chapters.
 */
public class CheckTimeHelper {

    /**
     * The time of the check before this one, in seconds (0 before the first); the call marks
     * this check's time for the next.
     */
    public static synchronized long getLastCheckTime() {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("chapter_check", Context.MODE_PRIVATE);
        long last = prefs.getLong("last_check", 0);
        // Stored in whole seconds, so 12345678 ms becomes 12345. commit writes at once, so a call
        // straight after returns this time.
        prefs.edit().putLong("last_check", System.currentTimeMillis() / 1000).commit();
        return last;
    }
}
