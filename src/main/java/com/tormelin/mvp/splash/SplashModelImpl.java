package com.tormelin.mvp.splash;

import com.tormelin.ApplicationInit;
import com.tormelin.home.HomeAdInfo;

public class SplashModelImpl implements SplashContract.SplashModel {

    @Override
    public HomeAdInfo getCachedAd() {
        return HomeAdInfo.load(ApplicationInit.appContext);
    }
}
