/*
 * Runs when the splash countdown ends: asks the presenter to handle the timeout and show the
 * timer, or does nothing if no presenter is attached.
 */
package com.tormelin.splash;

import com.tormelin.mvp.splash.SplashContract.SplashPresenter;

class JumpTimeoutRunnable implements Runnable {
    final SplashActivity activity;

    JumpTimeoutRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.getPresenter() != null) {
            ((SplashPresenter) activity.getPresenter()).onTimeout();
            ((SplashPresenter) activity.getPresenter()).setTimerVisible(true);
        }
    }
}
