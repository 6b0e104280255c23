package com.tormelin.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.tormelin.ApplicationInit;

/**
 * The display's cutout (a camera notch), which full-screen text keeps clear of.
 */
public class CutoutUtils {

    /** The insets that keep content clear of the cutout on each side; all 0 without a cutout. */
    public static Rect getCutoutRect() {
        // A new Rect is all zeros, which stands for no cutout.
        Rect rect = new Rect();
        WindowManager manager = (WindowManager) ApplicationInit.appContext.getSystemService(Context.WINDOW_SERVICE);
        // Display.getCutout needs API 29 or later; it is null when the display has no cutout.
        DisplayCutout cutout = manager.getDefaultDisplay().getCutout();
        if (cutout != null) {
            // Safe insets, not the cutout's bounds: how far content stays from each edge.
            rect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                    cutout.getSafeInsetBottom());
        }
        return rect;
    }
}
