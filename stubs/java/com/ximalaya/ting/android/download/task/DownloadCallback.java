// Stand-in for the audio platform SDK's download request callback (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download.task;

import com.ximalaya.ting.android.download.error.DownloadError;

/** The end of a download request (queue or stop tracks): done, or refused and why. */
public interface DownloadCallback {

    void onComplete();

    void onError(DownloadError error);
}
