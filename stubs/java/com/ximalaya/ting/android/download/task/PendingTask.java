// Stand-in for the audio platform SDK's waiting download task (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download.task;

import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.download.DownloadTask;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/** A track queued for download, waiting until the transfers before it end. */
public class PendingTask extends DownloadTask {

    public PendingTask(DownloadManager manager, Track track) {
        super(manager, track);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void stop() {
        removeFromQueue();
        setState(TaskState.STOPPED);
    }
}
