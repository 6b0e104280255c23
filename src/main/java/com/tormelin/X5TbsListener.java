/*
 * A listener for the X5 core's download and install. Each callback only writes its code or
 * progress to the debug log under the tag "app".
 */
package com.tormelin;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.TbsListener;

/**
 * Logs the X5 core's download and install progress.
 */
class X5TbsListener implements TbsListener {
    final Context context;

    X5TbsListener(Context context) {
        this.context = context;
    }

    /**
     * The result code is logged as it arrives, without being checked for success or failure.
     */
    @Override
    public void onDownloadFinish(int code) {
        Log.d("app", "onDownloadFinish " + code);
    }

    @Override
    public void onInstallFinish(int code) {
        Log.d("app", "onInstallFinish " + code);
    }

    @Override
    public void onDownloadProgress(int progress) {
        Log.d("app", "onDownloadProgress " + progress);
    }
}
