/*
 * Runnable that delivers one download error, trying the call's own listener first, then the
 * manager's global callback, and finally the manager's showErrorMessage when neither callback is
 * set.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.task.DownloadCallback;
import com.ximalaya.ting.android.download.error.DownloadError;

class ErrorNotifier implements Runnable {
    final DownloadCallback listener;
    final int code;
    final String message;
    final DownloadManager downloader;

    ErrorNotifier(DownloadManager downloader, DownloadCallback listener, int code, String message) {
        this.downloader = downloader;
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // Only one target receives the error, and a new DownloadError is built from code and
        // message for it.
        if (listener != null) {
            listener.onError(new DownloadError(code, message));
        } else if (downloader.globalCallback != null) {
            downloader.globalCallback.onError(new DownloadError(code, message));
        } else {
            downloader.showErrorMessage(message);
        }
    }
}
