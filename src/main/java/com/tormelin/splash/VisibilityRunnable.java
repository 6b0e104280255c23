/*
 * Deferred toggle for the splash loading view, posted by setLoadingVisible; it shows the view or
 * sets it GONE, and skips the change if the view was never bound.
 */
package com.tormelin.splash;

import android.view.View;

class VisibilityRunnable implements Runnable {
    final SplashActivity activity;
    final boolean visible;

    VisibilityRunnable(SplashActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (activity.loadingView != null)
            activity.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
