/*
 * Second stage of a batch download request, run on the background executor. It sums the download
 * sizes of the filtered tracks, then checks free storage and the manager's cache cap. Only when
 * both checks pass does it add the tasks and post a CompletionNotifier through runOnMainThread.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.error.DownloadError;
import com.ximalaya.ting.android.download.util.StorageUtil;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

class DiskSpaceCheckTask implements Runnable {
    final BatchTrackCallback parent;
    final List trackList;
    final BatchTrackList batchList;

    DiskSpaceCheckTask(BatchTrackCallback parent, List trackList, BatchTrackList batchList) {
        this.parent = parent;
        this.trackList = trackList;
        this.batchList = batchList;
    }

    @Override
    public void run() {
        long spaces = 0;
        for (Track track : (List<Track>) trackList) {
            spaces += track.getDownloadSize();
        }
        // The sum uses whatever unit getDownloadSize returns; a shortage reports DISK_FULL and
        // also clears the manager's task listener before returning.
        if (!StorageUtil.hasEnoughSpace(spaces, parent.downloader.storagePath)) {
            parent.downloader.notifyError(DownloadError.DISK_FULL, "磁盘已满", parent.listener);
            parent.downloader.setTaskListener(null);
            return;
        }

        // Long.MAX_VALUE turns the cap off; otherwise, with 900 already downloaded, 200 requested
        // and a cap of 1000, the total of 1100 exceeds it and EXCEED_MAX_SPACE is reported.
        if (parent.downloader.maxCacheSize != Long.MAX_VALUE && (parent.downloader.getDownloadedSize() + spaces) > parent.downloader.maxCacheSize) {
            parent.downloader.notifyError(DownloadError.EXCEED_MAX_SPACE, "下载的音频所占空间已经超过了最大值", parent.listener);
            return;
        }

        parent.downloader.addDownloadTasks(trackList, parent.overwrite);
        // notify completion
        parent.downloader.getExecutor().runOnMainThread(new CompletionNotifier(this));
    }
}
