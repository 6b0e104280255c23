package com.tormelin.common;

/**
 * The merchant settings that ApplicationInit reads from assets/diffCfg.ini and hands to the pay
 * SDK.
 */
public class CommonConfig {

    /** The app id. */
    public static long a = 0;

    /** The apk name. */
    public static String c = "";

    /**
     * These start as empty strings, so readers get "" rather than null until they are set.
     */
    public static String d = "";
    public static String e = "";
    public static String f = "";
    public static String g = "";
    public static String h = "";

    /** The storage folder name. */
    public static String i = "tormelin";

    public static String j = "";
}
