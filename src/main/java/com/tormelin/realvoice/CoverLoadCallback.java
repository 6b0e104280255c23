package com.tormelin.realvoice;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Puts the loaded cover behind the whole player screen; without a cover the screen keeps its own
 * background.
 */
class CoverLoadCallback implements IDrawablePullover.OnPullDrawableListener {
    final RealVoiceActivity activity;

    CoverLoadCallback(RealVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoaded(int code, Bitmap bitmap, String url) {
        // code and url are not read. Any call with a bitmap replaces the background; a null bitmap
        // changes nothing.
        if (bitmap != null) {
            activity.mainBgView.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }
}
