/*
 * Receives the result of a batch track lookup and turns it into a download request. onSuccess
 * casts the payload to BatchTrackList and passes it to handleTracks, which keeps only tracks whose
 * isCanDownload is true and rejects empty results and batches that would push the manager past 500
 * tracks. The surviving tracks go to a DiskSpaceCheckTask run on the background executor. Every
 * rejection, and onError, is reported through the manager's notifyError with the stored listener.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.task.DownloadCallback;
import com.ximalaya.ting.android.download.task.TaskListener;
import com.ximalaya.ting.android.download.error.DownloadError;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

class BatchTrackCallback implements IDataCallBack {
    final List requestedTracks;
    final boolean overwrite;
    final DownloadCallback listener;
    final TaskListener taskListener;
    final DownloadManager downloader;

    BatchTrackCallback(DownloadManager downloader, DownloadCallback listener, List requestedTracks, boolean overwrite, TaskListener taskListener) {
        this.downloader = downloader;
        this.listener = listener;
        this.requestedTracks = requestedTracks;
        this.overwrite = overwrite;
        this.taskListener = taskListener;
    }

    @Override
    public void onSuccess(Object object) {
        // A payload of any other type throws ClassCastException here; a null payload passes the
        // cast and is rejected by handleTracks.
        BatchTrackList batchTrackList = (BatchTrackList) object;
        handleTracks(batchTrackList);
    }

    public void handleTracks(BatchTrackList batchTrackList) {
        if (batchTrackList == null || batchTrackList.getTracks() == null
                || batchTrackList.getTracks().isEmpty()) {
            this.downloader.notifyError(DownloadError.TRACK_NOT_FOUND, "不能找到相应的声音", this.listener);
            return;
        }

        List<Track> allTracks = new ArrayList<Track>();
        List<Track> tracks = batchTrackList.getTracks();
        for (Track track : tracks) {
            if (track.isCanDownload()) {
                allTracks.add(track);
            }
        }

        // A non-empty batch in which no track passes isCanDownload gets the same TRACK_NOT_FOUND
        // error as an empty one.
        if (allTracks.isEmpty()) {
            this.downloader.notifyError(DownloadError.TRACK_NOT_FOUND, "不能找到相应的声音", this.listener);
            return;
        }

        final List<Track> downloadList = allTracks;
        // Counts tracks already in downloadTracks plus the new ones: with 480 held, 20 new makes
        // exactly 500 and proceeds, while 21 makes 501 and fails with TOO_MANY_TASKS.
        if (this.downloader.downloadTracks.size() + downloadList.size() > 500) {
            this.downloader.notifyError(DownloadError.TOO_MANY_TASKS, "同时下载的音频个数不能超过500", this.listener);
            return;
        }

        // checks available disk space
        this.downloader.getExecutor().runInBackground(new DiskSpaceCheckTask(this, downloadList, batchTrackList));
    }

    @Override
    public void onError(int code, String message) {
        this.downloader.notifyError(code, message, this.listener);
    }
}
