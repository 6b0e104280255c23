/*
 * Accumulates per-book reading time in milliseconds in a private SharedPreferences file and
 * reports it to the server in seconds. Each instance is bound to one book: start marks an
 * elapsed-realtime timestamp and stop adds the elapsed span to that book's key. The static
 * commitReadTimes collects every book's time and sends one request at a time. Its callback clears
 * the whole file after a reply with result state 10000 and releases the committing flag either
 * way. Constructing an instance for a non-empty id also sends that id in a separate request.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.Set;

public class ReadingTimeTracker {
    /**
     * Only KEY_PREFIX + bookId keys are written. collectReadingTimes strips the prefix by length
     * from every key in the file.
     */
    public final static String PREF_NAME = "ReadingTimeShareReference";
    public final static String KEY_PREFIX = "KEY_READTIME";
    private static final String DATE_PATTERN = "yyyy_MM_dd";
    private final static String SEPARATOR = ",";
    public final static int COMMIT_PROTOCOL = 50043;
    /**
     * The longest single session that counts is 12 hours, in milliseconds; longer spans are
     * dropped, not clipped.
     */
    public static final long MAX_SESSION_MS = 12 * 3600 * 1000L;
    /**
     * Per-book cap of 36 hours, in seconds; a stored total above it is reported as 0.
     */
    public static final long MAX_BOOK_SECONDS = 36 * 3600L;
    /**
     * Stays 0 until start is called, so stop before start records nothing.
     */
    long startTime;
    private String bookId;
    /**
     * Shared by all instances and true while a commit request is outstanding.
     */
    static boolean committing = false;

    public ReadingTimeTracker(String bookId) {
        // A null id becomes "", so its time is stored under the bare prefix. queryReadTime still
        // gets the raw argument and skips both null and "".
        this.bookId = bookId == null ? "" : bookId;
        queryReadTime(bookId);
    }

    /**
     * 开始计时
     */
    public void start() {
        // elapsedRealtime counts from boot and does not follow changes to the wall clock.
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 停止计时
     */
    public void stop() {
        if (startTime > 0) {
            long now = SystemClock.elapsedRealtime();
            long passed = now - startTime;
            // Example: 30 minutes adds 1,800,000 to the stored value. A zero or negative span, or
            // one over 12 hours, adds nothing.
            if (passed > 0 && passed <= MAX_SESSION_MS) {
                Context context = ApplicationInit.appContext;
                SharedPreferences pref = getPrefs(context);
                String timekey = KEY_PREFIX + bookId;
                // A negative stored value is treated as 0.
                long prev = Math.max(pref.getLong(timekey, 0L), 0);
                pref.edit().putLong(timekey, prev + passed).commit();
            }
        }
    }

    /**
     * 提交阅读时长
     */
    public static final void commitReadTimes(DataLoader dataLoader) {
        if (committing) {
            return;
        }
        String[] params = collectReadingTimes();
        if (params != null) {
            // Set before the request so a second call returns early until a callback resets it.
            committing = true;
            PullCallback callback = new ReadingTimeCommitCallback();
            NetWriter netWriter = new NetWriter();
            netWriter.append("BookId", params[0]);
            netWriter.append("Times", params[1]);
            netWriter.append("Time", params[2]);
            String url = netWriter.url(COMMIT_PROTOCOL);
            dataLoader.requestData(DataLoader.RequestType.ACT, COMMIT_PROTOCOL, url,
                    ProtocolData.BaseResponse.class, null, null, callback, true);
        }
    }

    /**
     * 返回提交的数据，本地记录为毫秒，提交时取秒，1秒以下的数据会被忽略
     *
     * @return [0]bookids,[1]readtimes,[2]总阅读秒数
     */
    public static String[] collectReadingTimes() {
        StringBuilder bookidsBuilder = new StringBuilder();
        StringBuilder timesBuilder = new StringBuilder();
        Context context = ApplicationInit.appContext;
        SharedPreferences prefs = getPrefs(context);
        Set<String> keys = prefs.getAll().keySet();
        int keyLen = KEY_PREFIX.length();
        long totalSeconds = 0;
        for (String key : keys) {
            String bookid = key.substring(keyLen);
            // Integer division drops partial seconds: 1999 ms becomes 1 s and 999 ms becomes 0.
            long time = prefs.getLong(key, 0L) / 1000;// 秒
            // Example: books 12 and 7 at 65,000 ms and 500 ms give ids "12,7", times "65,0" and
            // total "65". Books with zero time stay in both lists.
            if (time > MAX_BOOK_SECONDS || time <= 0) {
                time = 0;
            }
            totalSeconds += time;
            bookidsBuilder.append(bookid).append(SEPARATOR);
            timesBuilder.append(time).append(SEPARATOR);
        }
        // Drops the trailing separator from both lists, which always have the same number of
        // entries.
        if (bookidsBuilder.length() > 0) {
            bookidsBuilder.setLength(bookidsBuilder.length() - 1);
            timesBuilder.setLength(timesBuilder.length() - 1);
        }
        // Returns null when nothing totals at least one second, so commitReadTimes sends nothing
        // and leaves the flag unset.
        if (totalSeconds <= 0) {
            return null;
        }
        return new String[]{bookidsBuilder.toString(),
                timesBuilder.toString(), totalSeconds + ""};
    }

    public static void clearRecords() {
        Context context = ApplicationInit.appContext;
        SharedPreferences prefs = getPrefs(context);
        // Removes every key in the file in a single synchronous commit.
        prefs.edit().clear().commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void queryReadTime(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            PullCallback callback = new ReadingTimeLogCallback(this);
            // Uses its own DataLoader, separate from the one passed to commitReadTimes.
            DataLoader dataLoader = new DataLoader();
            NetWriter netWriter = new NetWriter();
            netWriter.append("BookId", bookId);
            String url = netWriter.url(50051);
            dataLoader
                    .requestData(DataLoader.RequestType.ACT, 50051, url,
                            ProtocolData.BaseResponse.class, null, null, callback, true);
        }
    }

}
