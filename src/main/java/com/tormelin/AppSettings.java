package com.tormelin;

/**
 * Holds app-wide settings as static fields, one copy per process.
 */
public class AppSettings {

    /** The page style that assets/diffCfg.ini sets. */
    public static int pageStyle = 0;
}
