/*
 * Shows a cached image ad on the splash screen once it is posted to the main handler. run() fills
 * the activity's ad container with a stretched full-size image and sends touches on it to
 * AdTouchListener. It then hides the loading view and tells the presenter the ad is showing. Last,
 * it shows the timer and starts the countdown for the ad's duration.
 */
package com.tormelin.splash;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.home.HomeAdInfo;
import com.tormelin.mvp.splash.SplashContract.SplashPresenter;

class AdShowRunnable implements Runnable {
    final SplashActivity activity;
    final BitmapDrawable drawable;
    final HomeAdInfo adInfo;
    final boolean hideIcon;

    AdShowRunnable(SplashActivity activity, BitmapDrawable drawable, HomeAdInfo adInfo, boolean hideIcon) {
        this.activity = activity;
        this.drawable = drawable;
        this.adInfo = adInfo;
        this.hideIcon = hideIcon;
    }

    @Override
    public void run() {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        activity.adContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageDrawable(drawable);
        imageView.setOnTouchListener(new AdTouchListener(this));
        // hideIcon is true when displayType is 1; the icon view may be missing from the layout,
        // hence the null check.
        if (hideIcon && activity.platformIcon != null) activity.platformIcon.setVisibility(View.GONE);
        activity.timerText.setText(R.string.jump_to);
        activity.setLoadingVisible(false, 0);
        ((SplashPresenter) activity.getPresenter()).onAdShown(adInfo.durationSeconds);
        activity.setTimerVisible(true);
        // Seconds become milliseconds, and the long literal keeps the product out of int overflow:
        // 5 s gives 5000 ms. A duration of 0 or less falls back to the 3000 ms default in
        // startCountdown.
        activity.startCountdown(adInfo.durationSeconds * 1000L);
    }
}
