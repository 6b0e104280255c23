/*
 * One lazily built, synchronized instance wraps an AdProxy. The constructor configures that proxy
 * with the app context, the splash-ad id and the channel, so ApplicationInit.appContext must be
 * set before the first getInstance. showSplashAd passes every argument straight through to the
 * proxy.
 */
package com.tormelin.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.ChannelInfo;
import com.tormelin.adimpl.AdProxyDelegate;

/**
 * The app's way to the ad backend: the ad SDK (AdProxyDelegate) when the channel shows ads, the
 * no-op NullAdProxy otherwise.
 */
public class AdManager {

    private static AdManager instance;

    private final AdProxy proxy;

    private AdManager(AdProxy proxy) {
        this.proxy = proxy;
        proxy.configure(ApplicationInit.appContext, AppConfig.SPLASH_AD_URL, ApplicationInit.channel);
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            // The channel's ad_enabled value is read once, at first use. The chosen proxy then
            // stays for the whole process.
            instance = new AdManager(isAdEnabled() ? new AdProxyDelegate() : new NullAdProxy());
        }
        return instance;
    }

    public static boolean isAdEnabled() {
        return ChannelInfo.getInstance().isAdEnabled();
    }

    public void showSplashAd(Activity activity, ViewGroup container, View skipView, String appId, String posId,
                             SplashCallback callback, int timeout) {
        proxy.showSplash(activity, container, skipView, appId, posId, callback, timeout);
    }
}
