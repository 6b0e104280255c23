// Stand-in for the ad SDK: the step of BannerView that fetches the plug-in factory and then hands
// it, on the main thread, to BannerCoreInit, which builds the core.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.pi.POFactory;

class BannerCoreLoader implements Runnable {
    final BannerView bannerView;
    final Activity activity;
    final ADSize adSize;
    final String appId;
    final String posId;

    BannerCoreLoader(BannerView bannerView, Activity activity, ADSize adSize, String appId, String posId) {
        this.bannerView = bannerView;
        this.activity = activity;
        this.adSize = adSize;
        this.appId = appId;
        this.posId = posId;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new BannerCoreInit(this, new POFactory()));
    }
}
