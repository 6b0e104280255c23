package com.tormelin.download;

import android.os.RemoteException;

/**
 * The download service as its clients see it once bound.
 */
public interface IDownloadService {

    /** Queues the download; one with the same id is queued again. */
    void addDownload(DownloadData data) throws RemoteException;

    /**
     * Takes the same type and id that the callbacks report as groupCode and childCode.
     */
    void pauseDownload(int type, String id) throws RemoteException;

    /** Queues a paused download again; the last two values are not used. */
    void resumeDownload(int type, String id, String url, String savePath) throws RemoteException;

    /** The one listener told about every download; null removes it. */
    void setCallback(IDownloadCallback callback) throws RemoteException;
}
