/*
 * Makes the countdown label a skip button: a click reschedules the timeout to 1 ms, at most once
 * per 3000 ms per view.
 */
package com.tormelin.splash;

import android.view.View;

import com.tormelin.util.ActionRepeatController;

class TimerClickListener implements View.OnClickListener {
    final SplashActivity activity;

    TimerClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (ActionRepeatController.isEnabledWithDelay(v.hashCode(), 3000))
            activity.startCountdown(1);
    }
}
