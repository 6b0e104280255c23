package com.tormelin.skin;

import android.content.Context;

/**
 * Looks up the current skin's drawables and colours by resource name.
 */
public class SkinManager {

    private static SkinManager instance;

    private final Context context;

    private SkinManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new SkinManager(context);
    }
}
