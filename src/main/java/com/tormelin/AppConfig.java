package com.tormelin;

import android.content.pm.ApplicationInfo;

/**
 * Settings of this build. load() loads them at start; ApplicationInit overwrites the folder and
 * page fields from assets/diffCfg.ini.
 */
public class AppConfig {

    /**
     * Stays false until load() runs.
     */
    public static boolean DEBUG = false;

    /** The splash-ad app id of the ad SDK. */
    public static String SPLASH_AD_URL = "tormelin-splash";

    /** Path of the covers' .nomedia marker, under the storage folder. */
    public static String coverNoMediaPath = "tormelin/covers/.nomedia";

    /** The storage folder, with a leading "/". */
    public static String storageDir = "/tormelin";

    /** The about-us page. */
    public static String aboutUsUrl = "";

    /** The call-fee info entry. */
    public static int callFeeInfo = 0;

    /** Whether the pay SDK takes the merchant settings of CommonConfig. */
    public static boolean W = true;

    /** The pay SDK's debug flag. */
    public static boolean x = false;

    /**
     * ApplicationInit.appContext must be set before this is called. DEBUG and x keep their
     * defaults until then.
     */
    public static void load() {
        ApplicationInfo info = ApplicationInit.appContext.getApplicationInfo();
        // Follows the APK's debuggable flag, so a release build ends up with both DEBUG and x
        // false.
        DEBUG = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        x = DEBUG;
    }
}
