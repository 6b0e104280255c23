// Stand-in for the audio platform SDK's requests (the platform's SDK and server can't be had here): they
// ask the stand-in server at the app's server setting (GET ximalaya/...) off the main thread and answer on
// the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.BatchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DataRequest {

    private interface Reader<T> {
        T read(List<String[]> rows);
    }

    private DataRequest() {
    }

    /** The albums of a list: kind "category", "rank" or "tag", and the list's id. */
    public static void getAlbums(String kind, String id, IDataCallBack<List<Album>> callback) {
        fetch("albums?kind=" + Uri.encode(kind) + "&id=" + Uri.encode(id), callback, rows -> {
            List<Album> albums = new ArrayList<Album>();
            for (String[] row : rows) {
                albums.add(new Album(row));
            }
            return albums;
        });
    }

    /** Page page (counted from 1) of an album's tracks, count a page. */
    public static void getTracks(long albumId, int page, int count, IDataCallBack<TrackList> callback) {
        fetch("tracks?album=" + albumId + "&page=" + page + "&count=" + count, callback,
                rows -> new TrackList(rows, page, count));
    }

    /** The tracks of these ids that the platform has. */
    public static void getBatchTracks(List<Long> ids, IDataCallBack<BatchTrackList> callback) {
        fetch("batch?ids=" + TextUtils.join(",", ids), callback, BatchTrackList::new);
    }

    private static <T> void fetch(String path, IDataCallBack<T> callback, Reader<T> reader) {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig2.defaultServerUrl + "ximalaya/"
                        + path).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    String message = connection.getResponseMessage();
                    main.post(() -> callback.onError(code, message));
                    return;
                }
                List<String[]> rows = new ArrayList<String[]>();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                        StandardCharsets.UTF_8))) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        rows.add(line.split("\\|"));
                    }
                }
                T data = reader.read(rows);
                main.post(() -> callback.onSuccess(data));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onError(-1, String.valueOf(e.getMessage())));
            }
        });
    }
}
