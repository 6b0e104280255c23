// Stand-in for the audio platform SDK's download service (the platform's SDK can't be had here): the
// app's one DownloadManager, and stopping all of its tasks.
package com.ximalaya.ting.android.download;

import android.content.Context;

public class DownloadService {

    private static DownloadService instance;

    final DownloadManager downloadManager;
    private final Context context;

    private DownloadService(Context context) {
        this.context = context;
        downloadManager = new DownloadManager(context);
    }

    /** The service of the running application. */
    public static synchronized DownloadService getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DownloadService(app);
        }
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /** Stops the running task and every waiting one, off the main thread. */
    public void stopAllTasks() {
        downloadManager.getExecutor().runInBackground(new StopAllRunnable(this));
    }
}
