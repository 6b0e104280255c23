package com.tormelin.home;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The splash screen's ad: its type (1 = network ad with adId), the cached image, how it shows
 * (displayType 1 waits 1 s and hides the platform icon), for how many seconds, and the action a
 * tap runs. Kept in the "home_ad" settings between starts.
 */
public class HomeAdInfo {

    private static final String PREFS = "home_ad";

    public int adType;
    public String adId;
    public String imagePath;
    public int displayType;
    public int durationSeconds;
    public String actionType;

    /** The ad that an earlier start saved, or null. */
    public static HomeAdInfo load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // adType marks a saved ad because save always writes all six keys in one edit.
        if (!prefs.contains("adType")) {
            return null;
        }
        HomeAdInfo info = new HomeAdInfo();
        info.adType = prefs.getInt("adType", 0);
        // Missing strings come back empty, never null.
        info.adId = prefs.getString("adId", "");
        info.imagePath = prefs.getString("imagePath", "");
        info.displayType = prefs.getInt("displayType", 0);
        info.durationSeconds = prefs.getInt("durationSeconds", 0);
        info.actionType = prefs.getString("actionType", "");
        return info;
    }

    public void save(Context context) {
        // One edit, so the six keys change together; apply() returns before the write reaches disk
        // and reports no failure.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("adType", adType)
                .putString("adId", adId)
                .putString("imagePath", imagePath)
                .putInt("displayType", displayType)
                .putInt("durationSeconds", durationSeconds)
                .putString("actionType", actionType)
                .apply();
    }
}
