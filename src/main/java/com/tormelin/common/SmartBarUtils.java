package com.tormelin.common;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Sizes of the system bars that cover the app's window.
 */
public class SmartBarUtils {

    /** The height of the on-screen navigation bar, 0 when the system has none. */
    public static int getSystemNavigationBarHeight(Activity activity) {
        // The framework's dimension is looked up by name; an id of 0 means there is no such
        // resource.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the system bar that the window's content runs under at the top: the status
     * bar when the window is translucent there, else 0.
     */
    public static int getNavigationBarHeight(Context context) {
        // A context that is not an activity has no window to check, so it gives 0.
        if (!(context instanceof Activity) || (((Activity) context).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return 0;
        }
        // The status bar's height from the framework dimension, or 0 when it cannot be found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
