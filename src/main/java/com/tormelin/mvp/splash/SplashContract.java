package com.tormelin.mvp.splash;

import android.content.Intent;

import com.tormelin.ads.SplashCallback;
import com.tormelin.home.HomeAdInfo;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.MvpPresenter;

/**
 * The splash screen: the ad shown at start, its countdown, and the opening of the home screen.
 */
public interface SplashContract {

    interface SplashView {
        Intent createIntent(Class<?> cls);

        void launchIntent(Intent intent, boolean finishCurActivity);

        /**
         * With nothing cached the presenter passes type 0, a null id and null info.
         */
        void showAdInfo(int adType, String adId, HomeAdInfo adInfo);

        void setTimerVisible(boolean visible);

        void setLoadingVisible(boolean visible, int delay);

        void cancelTimeout();

        void onAction(String action);

        /** The intent that started the splash, whose extras go on to the home screen. */
        Intent getUPActIntent();

        /**
         * second is the number of seconds left to show.
         */
        void updateCountdown(int second);
    }

    interface SplashPresenter extends MvpPresenter {
        void onViewCreated();

        /**
         * Starts the countdown at durationSeconds, one tick a second.
         */
        void onAdShown(int durationSeconds);

        void onAdTouched(String action);

        void onTimeout();

        void setTimerVisible(boolean visible);

        SplashCallback getAdCallback();

        void onViewPaused();

        void onViewResumed();
    }

    interface SplashModel extends BaseModel {
        /** The ad that an earlier start cached, or null. */
        HomeAdInfo getCachedAd();

        /** Fetches the server's ad and keeps it for the next start. */
        void refreshAd();
    }
}
