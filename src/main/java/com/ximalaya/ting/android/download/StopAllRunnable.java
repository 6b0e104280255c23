package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.task.PendingTask;
import com.ximalaya.ting.android.download.task.TrackTask;

import java.util.List;

/**
 * Stops every track task first, then every pending task. The cast means pendingTasks must hold
 * only PendingTask items.
 */
class StopAllRunnable implements Runnable {
    final DownloadService manager;

    StopAllRunnable(DownloadService manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<TrackTask> tasks = manager.downloadManager.getTrackTasks();
        for (TrackTask task : tasks) {
            task.stop();
        }
        for (PendingTask task : (Iterable<PendingTask>) manager.downloadManager.pendingTasks) {
            task.stop();
        }
    }
}
