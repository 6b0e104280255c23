/*
 * Runs the downloads kept in the database's download table, one at a time on a single worker
 * thread. Clients bind and get a DownloadBinder: addDownload stores the record and queues it,
 * pauseDownload marks it paused, and resumeDownload queues it again. Queuing sets state 3
 * (waiting). When the worker reaches the task, download reads the table again and goes ahead only
 * if the row is still waiting. Each change of state is reported through the one callback, when one
 * is set.
 */
package com.tormelin.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.database.ChapterDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches queued downloads one at a time into their save paths. The queue lives in the database's
 * download table, so a paused download is skipped when its turn comes; a finished one leaves the
 * table, its file being the record.
 */
public class DownloadManagerService extends Service {

    /**
     * A single thread, so queued downloads run in order and never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Set by setCallback on the calling thread and read on the worker thread.
     */
    private volatile IDownloadCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    /** Marks the download waiting and puts it in the worker's queue. */
    void queue(int type, String id) {
        ChapterDatabase.getInstance().setDownloadState(id, 3);
        try {
            if (callback != null) {
                callback.onWaiting(type, id);
            }
        } catch (RemoteException e) {
            Logger.error(e);
        }
        // The task carries only the id, so changes made while it waits take effect when it runs.
        worker.execute(new DownloadTask(id));
    }

    void download(String id) throws RemoteException {
        DownloadData data = null;
        for (DownloadData d : ChapterDatabase.getInstance().getDownloadList()) {
            if (d.getId().equals(id)) {
                data = d;
            }
        }
        // Skips a row that is gone, paused (1) or already started. For example, a download resumed
        // twice is queued twice; by the time the second task runs, the first has deleted the row
        // or left it at 0 or 1, so the second does nothing.
        if (data == null || data.getState() != 3) {
            return;
        }
        ChapterDatabase.getInstance().setDownloadState(id, 0);
        if (callback != null) {
            callback.onStarted(data.getType(), id);
        }
        // A timeout of 0 means DownloadMethod's default.
        ResultMessage result = DownloadManager.create(DownloadMethod.HttpMethod.get)
                .download(data.getUrl(), data.getSavePath(), 0);
        // On success the row is deleted, since a finished download leaves the queue; a progress of
        // 1000 thousandths reports it as complete.
        if (result.getCode() == 0) {
            ChapterDatabase.getInstance().deleteDownload(id);
            if (callback != null) {
                callback.onProgress(data.getType(), id, 1000);
                callback.onFinished(data.getType(), id);
            }
        } else {
            // Any other code, an HTTP status or -1, leaves the row paused so it can be resumed.
            ChapterDatabase.getInstance().setDownloadState(id, 1);
            if (callback != null) {
                callback.onStopped(data.getType(), id);
            }
        }
    }

    final class DownloadTask implements Runnable {
        final String id;

        DownloadTask(String id) {
            this.id = id;
        }

        @Override
        public void run() {
            try {
                download(id);
            } catch (RemoteException e) {
                // Only logged, so the worker thread goes on to the next queued task.
                Logger.error(e);
            }
        }
    }

    final class DownloadBinder extends Binder implements IDownloadService {

        @Override
        public void addDownload(DownloadData data) throws RemoteException {
            ChapterDatabase.getInstance().saveDownload(data);
            queue(data.getType(), data.getId());
        }

        @Override
        public void pauseDownload(int type, String id) throws RemoteException {
            // Only the row's state changes: a fetch already running goes on, and a task still
            // waiting finds state 1 and skips.
            ChapterDatabase.getInstance().setDownloadState(id, 1);
            if (callback != null) {
                callback.onPaused(type, id);
            }
        }

        @Override
        public void resumeDownload(int type, String id, String url, String savePath) throws RemoteException {
            // Marks the download waiting again; its url and path are read from the table when the
            // task runs.
            queue(type, id);
        }

        @Override
        public void setCallback(IDownloadCallback callback) throws RemoteException {
            DownloadManagerService.this.callback = callback;
        }
    }
}
