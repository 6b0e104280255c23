package com.tormelin.common;

import android.app.Activity;

/**
 * Sizes of the system bars that cover the app's window.
 */
public class SmartBarUtils {

    /** The height of the on-screen navigation bar, 0 when the system has none. */
    public static int getSystemNavigationBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
