/*
 * Drives the splash from the main looper. onViewCreated posts the cached ad to the view and starts
 * a refresh, and onAdShown starts a one-second countdown. Ad dismissal, no ad, a timeout, or a
 * return after a pause all end in onTimeout, which opens Changdu. The launched flag makes that
 * launch happen at most once however many of these paths fire, and a touched ad with an action
 * sets the flag too. onDestroy removes both posted runnables, and view() returns null after
 * BasePresenter drops the view, which stops callbacks that are still in flight.
 */
package com.tormelin.mvp.splash;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.ads.SplashCallback;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeAdInfo;
import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;

/**
 * Decides what the splash shows (network ad, cached ad image or a plain wait) and opens the home
 * screen when it is over.
 */
public class SplashPresenterImpl extends BasePresenter implements SplashContract.SplashPresenter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and decremented only by countdownTick on the main looper; onAdShown sets it.
     */
    private int secondsLeft;
    private boolean paused;
    /**
     * Once true, onTimeout does nothing; it is set by the first launch or by a touched ad that has
     * an action.
     */
    private boolean launched;
    private HomeAdInfo cachedAd;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            SplashContract.SplashView view = view();
            if (view == null || secondsLeft <= 0) return;
            // Shows the value and then decrements it: with durationSeconds 3 the view sees 3, 2
            // and 1 a second apart, and the tick that finds 0 stops without showing 0.
            view.updateCountdown(secondsLeft--);
            handler.postDelayed(this, 1000);
        }
    };

    public SplashPresenterImpl(SplashContract.SplashView view) {
        super(view);
    }

    @Override
    public BaseModel onCreateModel() {
        return new SplashModelImpl();
    }

    private SplashContract.SplashView view() {
        return (SplashContract.SplashView) getView();
    }

    /**
     * Shows the ad an earlier start kept (the view binds its views after this call, so from the
     * next message on) and fetches the server's ad for the next start.
     */
    @Override
    public void onViewCreated() {
        cachedAd = ((SplashContract.SplashModel) getModel()).getCachedAd();
        handler.post(showAd);
        ((SplashContract.SplashModel) getModel()).refreshAd();
    }

    private final Runnable showAd = new Runnable() {
        @Override
        public void run() {
            SplashContract.SplashView view = view();
            if (view == null) return;
            if (cachedAd == null) {
                // With no cached ad the view gets type 0 with a null id and null info.
                view.showAdInfo(0, null, null);
            } else {
                view.showAdInfo(cachedAd.adType, cachedAd.adId, cachedAd);
            }
        }
    };

    @Override
    public void onAdShown(int durationSeconds) {
        secondsLeft = durationSeconds;
        // A pending tick is removed first, so a second onAdShown restarts the countdown instead of
        // running two chains of ticks.
        handler.removeCallbacks(countdownTick);
        handler.post(countdownTick);
    }

    @Override
    public void onAdTouched(String action) {
        // A tap on an ad whose action is null or empty leaves the countdown and the timeout
        // running.
        if (view() != null && !TextUtils.isEmpty(action)) {
            handler.removeCallbacks(countdownTick);
            view().cancelTimeout();
            launched = true;
            view().onAction(action);
        }
    }

    /** Opens the home screen with the extras the splash was started with, once. */
    @Override
    public void onTimeout() {
        SplashContract.SplashView view = view();
        if (view == null || launched) return;
        // The flag is set before launching, so a later path, such as onDismissed after onNoAd, is
        // ignored.
        launched = true;
        handler.removeCallbacks(countdownTick);
        Intent intent = view.createIntent(Changdu.class);
        Intent upIntent = view.getUPActIntent();
        // Extras are copied only when the starting intent has some, and they are added to those of
        // the new intent.
        if (upIntent != null && upIntent.getExtras() != null) {
            intent.putExtras(upIntent.getExtras());
        }
        view.launchIntent(intent, true);
    }

    @Override
    public void setTimerVisible(boolean visible) {
        if (view() != null) view().setTimerVisible(visible);
    }

    @Override
    public SplashCallback getAdCallback() {
        // Every call returns a new callback. Each one sends dismissal and no-ad into onTimeout, so
        // whichever fires first launches, and launched drops the rest.
        return new SplashCallback() {
            @Override
            public void onClick() {
            }

            @Override
            public void onDismissed() {
                onTimeout();
            }

            @Override
            public void onNoAd(int errorCode) {
                onTimeout();
            }

            @Override
            public void onPresent() {
                // When the ad appears, the view's own timeout is cancelled, loading is hidden at
                // once (delay 0) and the timer is shown.
                if (view() == null) return;
                view().cancelTimeout();
                view().setLoadingVisible(false, 0);
                view().setTimerVisible(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms left shows as 2.
                if (view() != null) view().updateCountdown((int) (millisUntilFinished / 1000));
            }
        };
    }

    /** Leaving the splash (an ad opened another app) goes home when the user comes back. */
    @Override
    public void onViewPaused() {
        paused = true;
    }

    @Override
    public void onViewResumed() {
        // Only a resume that follows a pause launches; the first resume after creation finds
        // paused false and does nothing.
        if (paused) {
            paused = false;
            onTimeout();
        }
    }

    @Override
    public void onDestroy() {
        // Both posted runnables are removed before the view is dropped, so neither runs against a
        // destroyed screen.
        handler.removeCallbacks(countdownTick);
        handler.removeCallbacks(showAd);
        super.onDestroy();
    }
}
