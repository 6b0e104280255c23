// Stand-in for the pay SDK's context holder: the application context the SDK works with.
package com.changdupay.util;

import android.content.Context;

public class PayContext {
    private static Context context;

    public static void init(Context context) {
        PayContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
