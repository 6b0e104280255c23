package com.tormelin.drawable;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.common.DisplayInfo;

/**
 * Drawables on views: a view's background, a drawable's size.
 */
public class DrawableHelper {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** The size that drawable resId shows at on this screen. */
    public static DisplayInfo getDisplayInfo(int resId) {
        // Intrinsic sizes are in pixels for this screen's density; a drawable with no intrinsic
        // size gives -1 for that side.
        Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resId, null);
        DisplayInfo info = new DisplayInfo();
        info.width = drawable.getIntrinsicWidth();
        info.height = drawable.getIntrinsicHeight();
        return info;
    }
}
