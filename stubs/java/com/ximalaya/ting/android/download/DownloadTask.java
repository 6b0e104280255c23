// Stand-in for the audio platform SDK's download task (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.task.TaskState;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/** A track's download: waiting its turn (PendingTask) or transferring (TrackTask). */
public abstract class DownloadTask {
    protected final DownloadManager manager;
    protected final Track track;

    protected DownloadTask(DownloadManager manager, Track track) {
        this.manager = manager;
        this.track = track;
    }

    public abstract boolean isRunning();

    /** Stops the download; the track stays STOPPED until it is queued again. */
    public abstract void stop();

    /** Takes the task off the waiting queue. */
    public void removeFromQueue() {
        manager.pendingTasks.remove(this);
    }

    /** Tells the task listener that the track's download stopped. */
    public void notifyStopped() {
        notifyChanged();
    }

    /** Tells the task listener of the track's state and progress. */
    protected void notifyChanged() {
        manager.notifyTaskChanged(track);
    }

    /** Sets the track's state, keeps it in the download table and tells the task listener. */
    protected void setState(TaskState state) {
        track.setDownloadStatus(state.getValue());
        if (state == TaskState.FINISHED) {
            manager.downloadTasks.remove(track.getDataId());
        }
        manager.getDownloadDao().save(track);
        notifyChanged();
    }

    protected boolean isStopped() {
        return track.getDownloadStatus() == TaskState.STOPPED.getValue();
    }
}
