/*
 * Reads the cached ad from the HomeAdInfo settings and hands each refresh to StyleTaskRunner as a
 * new AdRefreshTask.
 */
package com.tormelin.mvp.splash;

import com.tormelin.ApplicationInit;
import com.tormelin.home.HomeAdInfo;
import com.tormelin.zone.style.StyleTaskRunner;

public class SplashModelImpl implements SplashContract.SplashModel {

    @Override
    public HomeAdInfo getCachedAd() {
        return HomeAdInfo.load(ApplicationInit.appContext);
    }

    @Override
    public void refreshAd() {
        StyleTaskRunner.execute(new AdRefreshTask());
    }
}
