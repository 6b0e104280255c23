// Stand-in for the pay SDK's resource lookup: the SDK's resources live in the app's package and
// are found by name.
package com.changdupay.util;

import android.content.Context;

public class ResourceUtil {
    /** The id of the app's resource of that type ("string", "drawable") and name; 0 when none. */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
