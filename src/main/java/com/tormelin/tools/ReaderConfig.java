package com.tormelin.tools;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * The reader's settings (the "setting" preferences).
 */
public class ReaderConfig {

    /** Whether a charged chapter asks before it is bought (on unless the user turned it off). */
    public static boolean isBuyConfirmRequired() {
        // The same "setting" file as SkinManager and ClickUtil. It is true until set false.
        return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("buy_confirm", true);
    }
}
