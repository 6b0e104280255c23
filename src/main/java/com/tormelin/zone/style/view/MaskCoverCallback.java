package com.tormelin.zone.style.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Puts a loaded mask image over the cover, unless the cover has been given another mask since.
 */
class MaskCoverCallback implements IDrawablePullover.OnPullDrawableListener {
    final StyleBookCoverView view;

    MaskCoverCallback(StyleBookCoverView view) {
        this.view = view;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoaded(int code, Bitmap bitmap, String url) {
        // Drops a failed load, and an answer that arrives after maskImageUrl has changed, so an
        // older mask never covers a newer one.
        if (bitmap != null && url.equals(view.maskImageUrl)) {
            view.setBookMaskCover(new BitmapDrawable(view.getResources(), bitmap));
        }
    }
}
