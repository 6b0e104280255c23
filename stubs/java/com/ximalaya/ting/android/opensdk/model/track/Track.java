// Stand-in for the audio platform SDK's track (the platform's SDK can't be had here).
package com.ximalaya.ting.android.opensdk.model.track;

import java.io.Serializable;

/**
 * A track of an album, read from the server's line "id|title|episode|seconds|bytes|downloads (1/0)|audio
 * url", and its download state as the DownloadManager keeps it (a TaskState value, -1 for none).
 */
public class Track implements Serializable {
    private final long dataId;
    private final String trackTitle;
    private final int orderNum;
    private final long downloadSize;
    private final boolean canDownload;
    private final String playUrl;
    private volatile int downloadStatus = -1;
    private volatile long downloadedSize;

    public Track(String[] row) {
        dataId = Long.parseLong(row[0]);
        trackTitle = row[1];
        orderNum = Integer.parseInt(row[2]);
        downloadSize = Long.parseLong(row[4]);
        canDownload = "1".equals(row[5]);
        playUrl = row[6];
    }

    public long getDataId() {
        return dataId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    /** The track's place in its album, counted from 1. */
    public int getOrderNum() {
        return orderNum;
    }

    /** The audio's size in bytes. */
    public long getDownloadSize() {
        return downloadSize;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /** The bytes downloaded so far. */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
