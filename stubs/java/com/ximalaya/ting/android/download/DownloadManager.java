// Stand-in for the audio platform SDK's download manager (the platform's SDK can't be had here): it asks
// the platform for tracks by id and queues them through the SDK's own checks (BatchTrackCallback,
// DiskSpaceCheckTask), downloads them one at a time into its folder, stops some (StopTracksTask) or all
// (DownloadService, StopAllRunnable), and keeps their states in its table.
package com.ximalaya.ting.android.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ximalaya.ting.android.download.task.DownloadCallback;
import com.ximalaya.ting.android.download.task.PendingTask;
import com.ximalaya.ting.android.download.task.TaskListener;
import com.ximalaya.ting.android.download.task.TaskState;
import com.ximalaya.ting.android.download.task.TrackTask;
import com.ximalaya.ting.android.opensdk.datatrasfer.DataRequest;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {

    /** Runs work off the main thread, or on it. */
    public static class TaskExecutor {
        private final Handler main = new Handler(Looper.getMainLooper());

        public void runInBackground(Runnable task) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }

        public void runOnMainThread(Runnable task) {
            main.post(task);
        }
    }

    /** One turn of the queue: AsyncTask's serial executor runs the transfers one at a time, in order. */
    private static class DownloadTurn extends AsyncTask<Void, Void, Void> {
        final DownloadManager manager;

        DownloadTurn(DownloadManager manager) {
            this.manager = manager;
        }

        @Override
        protected Void doInBackground(Void... params) {
            manager.runNext();
            return null;
        }
    }

    private final Context context;
    final String storagePath;
    /** The most bytes that finished downloads may take; Long.MAX_VALUE for no limit. */
    long maxCacheSize = Long.MAX_VALUE;
    DownloadCallback globalCallback;
    /** Every track queued, by id. */
    final Map<Long, Track> downloadTracks = new ConcurrentHashMap<Long, Track>();
    /** The tasks not finished, by track id. */
    final Map<Long, DownloadTask> downloadTasks = new ConcurrentHashMap<Long, DownloadTask>();
    /** The tasks waiting their turn, in order. */
    final List<PendingTask> pendingTasks = new CopyOnWriteArrayList<PendingTask>();
    private volatile TrackTask runningTask;
    private volatile TaskListener taskListener;
    private final TaskExecutor executor = new TaskExecutor();
    private final DownloadDao downloadDao;

    DownloadManager(Context context) {
        this.context = context;
        File dir = context.getExternalFilesDir("ximalaya");
        dir.mkdirs();
        storagePath = dir.getPath();
        downloadDao = new DownloadDao(context);
    }

    /** Queues one track, as downloadTracks does. */
    public void downloadTrack(long trackId, DownloadCallback callback) {
        downloadTracks(new TrackIdList(this, trackId), false, callback);
    }

    /**
     * Asks the platform for the tracks and queues those that download and are not queued yet (finished
     * ones again when overwrite); the callback hears when they are queued, or why not.
     */
    public void downloadTracks(List<Long> trackIds, boolean overwrite, DownloadCallback callback) {
        DataRequest.getBatchTracks(trackIds, new BatchTrackCallback(this, callback, trackIds, overwrite, taskListener));
    }

    public void stopTrack(long trackId, DownloadCallback callback) {
        stopTracks(new TrackIdList(this, trackId), callback);
    }

    /** Stops the tracks' running or waiting tasks off the main thread; the callback hears the end there. */
    public void stopTracks(Collection<Long> trackIds, DownloadCallback callback) {
        executor.runInBackground(new StopTracksTask(this, trackIds, callback));
    }

    /** Deletes a finished track's file and record. */
    public void deleteDownloadedTrack(long trackId) {
        downloadTracks.remove(trackId);
        getTrackFile(trackId).delete();
        downloadDao.delete(trackId);
    }

    /** The track's TaskState value, -1 when it was never queued. */
    public int getDownloadStatus(long trackId) {
        Track track = downloadTracks.get(trackId);
        if (track != null) {
            return track.getDownloadStatus();
        }
        // A task that an earlier run of the app left waiting or running ended with it.
        int status = downloadDao.getStatus(trackId);
        return status < 0 || status == TaskState.FINISHED.getValue() ? status : TaskState.STOPPED.getValue();
    }

    public File getTrackFile(long trackId) {
        return new File(storagePath, trackId + ".mp3");
    }

    /** The listener of every task's state and progress; null removes it. */
    public void setTaskListener(TaskListener listener) {
        taskListener = listener;
    }

    public void setMaxCacheSize(long bytes) {
        maxCacheSize = bytes;
    }

    TaskExecutor getExecutor() {
        return executor;
    }

    DownloadDao getDownloadDao() {
        return downloadDao;
    }

    long getDownloadedSize() {
        return downloadDao.getDownloadedSize();
    }

    void notifyError(int code, String message, DownloadCallback listener) {
        executor.runOnMainThread(new ErrorNotifier(this, listener, code, message));
    }

    void showErrorMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    void notifyTaskChanged(Track track) {
        executor.runOnMainThread(() -> {
            TaskListener listener = taskListener;
            if (listener != null) {
                listener.onTaskChanged(track);
            }
        });
    }

    /** Queues the tracks that download and are not waiting, running or (unless overwrite) finished. */
    void addDownloadTasks(List<Track> tracks, boolean overwrite) {
        for (Track track : tracks) {
            int status = getDownloadStatus(track.getDataId());
            if (!track.isCanDownload() || status == TaskState.WAITING.getValue()
                    || status == TaskState.STARTED.getValue() || (status == TaskState.FINISHED.getValue() && !overwrite)) {
                continue;
            }
            PendingTask task = new PendingTask(this, track);
            downloadTracks.put(track.getDataId(), track);
            downloadTasks.put(track.getDataId(), task);
            pendingTasks.add(task);
            task.setState(TaskState.WAITING);
            new DownloadTurn(this).execute();
        }
    }

    /** The running transfer, if any. */
    List<TrackTask> getTrackTasks() {
        List<TrackTask> tasks = new ArrayList<TrackTask>();
        TrackTask task = runningTask;
        if (task != null) {
            tasks.add(task);
        }
        return tasks;
    }

    /** Runs the first waiting task, on the download thread. */
    void runNext() {
        for (PendingTask pending : pendingTasks) {
            TrackTask task = new TrackTask(this, pending.track);
            runningTask = task;
            if (pendingTasks.remove(pending)) {
                downloadTasks.put(pending.track.getDataId(), task);
                task.run();
                break;
            }
        }
        runningTask = null;
    }
}
