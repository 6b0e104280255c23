/*
 * Runnable bound to a DownloadService that reaches through its downloadManager to stop downloads;
 * both task lists are read when run executes, not when the runnable is built.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.task.PendingTask;
import com.ximalaya.ting.android.download.task.TrackTask;

import java.util.List;

/**
 * Stops every track task first, then every pending task.
 */
class StopAllRunnable implements Runnable {
    final DownloadService service;

    StopAllRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        List<TrackTask> tasks = service.downloadManager.getTrackTasks();
        for (TrackTask task : tasks) {
            task.stop();
        }
        for (PendingTask task : service.downloadManager.pendingTasks) {
            task.stop();
        }
    }
}
