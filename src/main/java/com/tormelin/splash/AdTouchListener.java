/*
 * Sends touches on the cached image ad to the presenter with the ad's action type, throttled per
 * view.
 */
package com.tormelin.splash;

import android.view.MotionEvent;
import android.view.View;

import com.tormelin.mvp.splash.SplashContract.SplashPresenter;
import com.tormelin.util.ActionRepeatController;

class AdTouchListener implements View.OnTouchListener {
    final AdShowRunnable showRunnable;

    AdTouchListener(AdShowRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch event per view in any 2000 ms window reaches the presenter. Since a
        // tap delivers both DOWN and UP here, the UP is normally filtered out. Every touch is
        // consumed either way.
        if (ActionRepeatController.isEnabledWithDelay(v.hashCode(), 2000)) {
            ((SplashPresenter) showRunnable.activity.getPresenter()).onAdTouched(showRunnable.adInfo.actionType);
            return true;
        }
        return true;
    }
}
