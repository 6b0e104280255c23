// Stand-in for the pay SDK's merchant settings, which the app fills at start.
package com.changdupay.config.base;

public class PayConstants {
    /** Merchant (app) id. */
    public static long a;
    public static String b;
    public static String c;
    /** Merchandise name. */
    public static String d;
    public static String e;
    public static String f;
    public static String g;
    public static String h;
    public static String i;
    /** Coin name. */
    public static String j;
    public static String k;
    /** Storage folder name. */
    public static String m;
}
