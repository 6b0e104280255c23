package com.tormelin.changdulib.config;

import android.content.Context;

/**
 * What the shared library needs to know of the app: its package, its client description and its
 * context.
 */
public class LibConfig {

    /**
     * All three stay null until their setters run. Each holds its value for the whole process
     * until set again.
     */
    public static String packageName;
    public static String clientInfo;
    public static Context context;

    public static void setPackageName(String pkg) {
        packageName = pkg;
    }

    public static void setClientInfo(String info) {
        clientInfo = info;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
