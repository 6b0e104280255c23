/*
 * Blocks on a synchronous request for action 1001, so SplashModelImpl runs it through
 * StyleTaskRunner. On success it copies the answer into a HomeAdInfo, downloads the image to a
 * fixed file in app storage and saves the whole record for HomeAdInfo.load on a later start.
 */
package com.tormelin.mvp.splash;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataLoader;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadMethod;
import com.tormelin.home.HomeAdInfo;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.File;

/**
 * Fetches the splash ad from the server (action 1001) and keeps it, with its image, for the next
 * start.
 */
class AdRefreshTask implements Runnable {

    static final int HOME_AD_ACTION = 1001;

    @Override
    public void run() {
        ProtocolData.HomeAdResponse response = new DataLoader().requestSync(DataLoader.RequestType.ACT,
                HOME_AD_ACTION, new NetWriter().url(HOME_AD_ACTION), ProtocolData.HomeAdResponse.class);
        // A null answer or any result other than 10000 returns early, leaving the ad saved by the
        // last successful refresh in place.
        if (response == null || response.resultState != 10000) {
            return;
        }
        Context context = ApplicationInit.appContext;
        HomeAdInfo info = new HomeAdInfo();
        info.adType = response.adType;
        info.adId = response.adId;
        info.displayType = response.displayType;
        info.durationSeconds = response.durationSeconds;
        info.actionType = response.action;
        // imagePath stays empty when the answer has no image url or the download's code is not 0,
        // so a failed download saves no path; every refresh writes to the same splash_ad file.
        info.imagePath = "";
        if (!TextUtils.isEmpty(response.imageUrl)) {
            File image = new File(context.getFilesDir(), "splash_ad");
            if (DownloadManager.create(DownloadMethod.HttpMethod.get)
                    .download(response.imageUrl, image.getPath(), -1).getCode() == 0) {
                info.imagePath = image.getPath();
            }
        }
        info.save(context);
    }
}
