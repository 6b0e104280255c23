/*
 * Entry point for third-party splash ads. showAd wraps its arguments in an AdShowTask and posts it
 * on the target container after delay ms, so the request runs on the UI thread. EmptyAdCallback is
 * a no-op SplashCallback for callers that ignore ad events.
 */
package com.tormelin.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ads.SplashCallback;

public class SplashAdHelper {

    public static void showAd(final Activity activity, final ViewGroup targetContainer, final View timerTxt,
                              String spaceId, String bottomSpaceId, final SplashCallback listener,
                              final int defaultTimeout, long delay) {
        // spaceId becomes the task's adUrl and bottomSpaceId becomes its spaceId, in that order.
        targetContainer.postDelayed(new AdShowTask(activity, targetContainer, timerTxt, spaceId, bottomSpaceId, listener, defaultTimeout), delay);
    }

    public static class EmptyAdCallback implements SplashCallback {

        @Override
        public void onPresent() {

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onDismissed() {

        }

        @Override
        public void onNoAd(int code) {

        }

        @Override
        public void onClick() {

        }
    }
}
