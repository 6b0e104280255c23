/*
 * Stops the downloads for a collection of track ids. Each id is looked up in the manager's
 * downloadTasks, and running tasks are told to stop. Waiting tasks are pulled from the queue,
 * notified, marked STOPPED on their Track and collected, so that one DAO call moves them all from
 * WAITING to STOPPED.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.task.DownloadCallback;
import com.ximalaya.ting.android.download.task.TaskState;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class StopTracksTask implements Runnable {
    final DownloadCallback listener;
    final Collection trackIds;
    final DownloadManager downloader;

    StopTracksTask(DownloadManager downloader, Collection trackIds, DownloadCallback listener) {
        this.downloader = downloader;
        this.trackIds = trackIds;
        this.listener = listener;
    }

    @Override
    public void run() {
        // stop queue(running & waiting) tasks
        List<Long> affectedIds = new ArrayList<Long>();
        for (Long trackId : (Collection<Long>) trackIds) {
            DownloadTask task = downloader.downloadTasks.get(trackId);
            // Ids with no task are skipped silently.
            if (task == null) {
                continue;
            }
            if (task.isRunning()) {
                task.stop();
            } else {
                // stop the task directly when it is waiting
                task.removeFromQueue();
                task.notifyStopped();
                affectedIds.add(trackId);
                // Assumes every waiting task's id also has an entry in downloadTracks; a missing
                // one would fail on setDownloadStatus.
                Track track = downloader.downloadTracks.get(trackId);
                track.setDownloadStatus(TaskState.STOPPED.getValue());
            }
        }
        if (!affectedIds.isEmpty()) {
            downloader.getDownloadDao().updateStatus(TaskState.WAITING, TaskState.STOPPED, affectedIds);
        }
        // Runs whether or not any id matched, so the listener must not be null.
        listener.onComplete();
    }
}
