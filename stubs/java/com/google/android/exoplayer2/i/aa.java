// Stand-in for the obfuscated ExoPlayer's Util.
package com.google.android.exoplayer2.i;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class aa {

    /** The user agent: "name/version (Linux;Android release) ExoPlayerLib". */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // Real ExoPlayer appends "/" and its library version here; this stub omits both.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
    }
}
