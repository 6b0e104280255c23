package com.tormelin.zone.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.data.ChapterPushItem;
import com.tormelin.database.ChapterDatabase;

import java.util.ArrayList;

/**
 * The chapter push: an alarm that sends ChapterPushBroadcastReceiver its broadcast every few
 * hours, and the books that the check found new chapters of (the chapter records).
 */
public class ChapterPushManager {

    /**
     * Three hours. setInexactRepeating lets the system shift the alarms to batch them.
     */
    private static final long INTERVAL = 3 * AlarmManager.INTERVAL_HOUR;

    /** Sets the alarm: the first check one interval from now, then one each interval. */
    public static void schedule() {
        AlarmManager alarms = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; an alarm that falls due is delivered at the next wake.
        // FLAG_UPDATE_CURRENT reuses the one PendingIntent, so calling this again replaces the
        // alarm rather than adding a second.
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL,
                broadcast(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static boolean isScheduled() {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this checks
        // without creating one.
        return broadcast(PendingIntent.FLAG_NO_CREATE) != null;
    }

    private static PendingIntent broadcast(int flags) {
        Intent intent = new Intent(ApplicationInit.appContext, ChapterPushBroadcastReceiver.class)
                .setAction(ChapterPushBroadcastReceiver.ACTION_CHAPTER_PUSH);
        // The same component, action and request code 0 make every call match the same
        // PendingIntent. The platform requires a mutability flag on newer releases.
        return PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The books whose last check found new chapters; with uncachedOnly, those whose latest
     * chapter no push has loaded ahead yet (updateCachedChapter).
     */
    public static ArrayList<ChapterPushItem> getPushList(boolean uncachedOnly) {
        ArrayList<ChapterPushItem> list = new ArrayList<ChapterPushItem>();
        Cursor cursor = ChapterDatabase.getInstance().getDatabase().rawQuery("SELECT bookId, bookName, href,"
                + " lastChapterName, chapterNum, newChapters FROM chapterRecord WHERE newChapters > 0"
                + (uncachedOnly ? " AND cachedChapter < chapterNum - 1" : ""), null);
        try {
            while (cursor.moveToNext()) {
                ChapterPushItem item = new ChapterPushItem();
                item.bookId = cursor.getString(0);
                item.bookName = cursor.getString(1);
                item.primevalUrl = cursor.getString(2);
                item.chapterName = cursor.getString(3);
                item.latestChapterNum = cursor.getInt(4);
                item.newChapterCount = cursor.getInt(5);
                list.add(item);
            }
        } finally {
            // finally closes the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    /** Marks the book's chapters up to chapterIndex (from 0) as loaded ahead by its push. */
    public static void updateCachedChapter(String bookId, int chapterIndex) {
        // Bound arguments keep bookId out of the SQL text. The value is overwritten, not raised,
        // so a lower index moves it back.
        ChapterDatabase.getInstance().getDatabase().execSQL("UPDATE chapterRecord SET cachedChapter = ? WHERE bookId = ?",
                new Object[]{chapterIndex, bookId});
    }
}
