/*
 * Keeps one shared night-mode flag, filled from the "night_mode" key of the "setting" preferences.
 */
package com.tormelin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen day/night theme, read from the settings at start.
 */
public class ThemeManager {

    private static ThemeManager instance;

    private boolean nightMode;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Must run before the flag means anything. A missing key reads as false, so the app starts in
     * day mode.
     */
    public void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        nightMode = prefs.getBoolean("night_mode", false);
    }
}
