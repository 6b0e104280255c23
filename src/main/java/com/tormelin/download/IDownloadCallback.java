/*
 * Callbacks through which the download service reports each download's state, keyed by its type
 * and id. In DownloadManagerService a queued download is reported as waiting, then started, then
 * either finished after a progress of 1000 or stopped when the fetch fails; a pause is reported on
 * its own.
 */
package com.tormelin.download;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the download service reports about its downloads: groupCode is the download's type,
 * childCode its id.
 */
public interface IDownloadCallback extends IInterface {

    void onDownloadInfo(int groupCode, String childCode, long startPosition, long totalSize) throws RemoteException;

    void onPaused(int groupCode, String childCode) throws RemoteException;

    /**
     * Sent after the download's row has been deleted from the table.
     */
    void onFinished(int groupCode, String childCode) throws RemoteException;

    void onDownloadSize(int groupCode, String childCode, long downloadSize) throws RemoteException;

    /** progress is in thousandths. */
    void onProgress(int groupCode, String childCode, int progress) throws RemoteException;

    void onListChanged() throws RemoteException;

    void onRemoved(int groupCode, String childCode) throws RemoteException;

    void onStopped(int groupCode, String childCode) throws RemoteException;

    void onStarted(int groupCode, String childCode) throws RemoteException;

    void onWaiting(int groupCode, String childCode) throws RemoteException;
}
