/*
 * Defers a third-party splash ad request. SplashAdHelper posts it on the container with a delay,
 * and run() then passes every captured value unchanged to the AdManager singleton's showSplashAd
 * on the UI thread.
 */
package com.tormelin.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ads.AdManager;
import com.tormelin.ads.SplashCallback;

final class AdShowTask implements Runnable {
    final Activity activity;
    final ViewGroup container;
    final View view;
    final String adUrl;
    final String spaceId;
    final SplashCallback listener;
    final int timeout;

    /**
     * The timerTxt view is stored as view and handed on to the ad manager as the timer view.
     */
    AdShowTask(Activity activity, ViewGroup container, View timerTxt, String adUrl, String spaceId, SplashCallback listener, int timeout) {
        this.activity = activity;
        this.container = container;
        this.view = timerTxt;
        this.adUrl = adUrl;
        this.spaceId = spaceId;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        AdManager.getInstance().showSplashAd(activity, container, view, adUrl, spaceId, listener, timeout);
    }
}
