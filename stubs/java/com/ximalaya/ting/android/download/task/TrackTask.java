// Stand-in for the audio platform SDK's running download task (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download.task;

import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.download.DownloadTask;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A track's transfer from its audio url into its file (DownloadManager.getTrackFile), on the download
 * thread. A stop, or a failed transfer, leaves the track STOPPED and no file.
 */
public class TrackTask extends DownloadTask {

    public TrackTask(DownloadManager manager, Track track) {
        super(manager, track);
    }

    @Override
    public boolean isRunning() {
        return track.getDownloadStatus() == TaskState.STARTED.getValue();
    }

    @Override
    public void stop() {
        track.setDownloadStatus(TaskState.STOPPED.getValue());
    }

    public void run() {
        // Stopped while it left the queue.
        if (isStopped()) {
            return;
        }
        setState(TaskState.STARTED);
        File file = manager.getTrackFile(track.getDataId());
        File part = new File(file.getPath() + ".part");
        boolean done = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(track.getPlayUrl()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long size = 0;
                for (int n = in.read(buffer); n > 0 && !isStopped(); n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    long percent = size * 100 / Math.max(1, track.getDownloadSize());
                    size += n;
                    track.setDownloadedSize(size);
                    if (size * 100 / Math.max(1, track.getDownloadSize()) != percent) {
                        notifyChanged();
                    }
                }
            }
            done = !isStopped() && part.renameTo(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        part.delete();
        setState(done ? TaskState.FINISHED : TaskState.STOPPED);
    }
}
