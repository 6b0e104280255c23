// Stand-in for the ad SDK's plug-in factory, which makes the core behind each ad view. Its banner
// core is a plain placeholder view.
package com.qq.e.comm.pi;

import android.app.Activity;

import com.qq.e.ads.banner.ADSize;

public class POFactory {

    public BVI getBannerView(Activity activity, ADSize size, String appId, String posId) {
        return new PlaceholderBanner(activity);
    }
}
