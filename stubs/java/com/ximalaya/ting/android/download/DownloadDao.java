// Stand-in for the audio platform SDK's download table (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ximalaya.ting.android.download.task.TaskState;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each queued track's size and state (a TaskState value), in the SDK's own database. */
public class DownloadDao extends SQLiteOpenHelper {

    DownloadDao(Context context) {
        super(context, "ximalaya_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (track_id INTEGER PRIMARY KEY, size INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void save(Track track) {
        ContentValues values = new ContentValues();
        values.put("track_id", track.getDataId());
        values.put("size", track.getDownloadSize());
        values.put("status", track.getDownloadStatus());
        getWritableDatabase().insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Moves the tracks of ids that are in state from to state to, in one update. */
    public void updateStatus(TaskState from, TaskState to, List<Long> ids) {
        List<Object> args = new ArrayList<Object>();
        args.add(to.getValue());
        args.add(from.getValue());
        args.addAll(ids);
        getWritableDatabase().execSQL("UPDATE download SET status = ? WHERE status = ? AND track_id IN ("
                + String.join(",", Collections.nCopies(ids.size(), "?")) + ")", args.toArray());
    }

    void delete(long trackId) {
        getWritableDatabase().delete("download", "track_id = ?", new String[]{String.valueOf(trackId)});
    }

    /** The state of the track, -1 when it was never queued. */
    int getStatus(long trackId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT status FROM download WHERE track_id = ?",
                new String[]{String.valueOf(trackId)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** The bytes of the finished downloads. */
    long getDownloadedSize() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT SUM(size) FROM download WHERE status = ?",
                new String[]{String.valueOf(TaskState.FINISHED.getValue())})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
