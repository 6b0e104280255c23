// Stand-in for the ad SDK's banner listener that the app would implement.
package com.qq.e.ads.banner;

public interface BannerADListener {
    void onADReceiv();

    void onNoAD(int errorCode);
}
