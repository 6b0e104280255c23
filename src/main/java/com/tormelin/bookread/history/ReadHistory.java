package com.tormelin.bookread.history;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

/**
 * Where each book was left: its last chapter, the position in it and the chapter's title, kept per
 * book key.
 */
public class ReadHistory {

    private static final String PREFS_HISTORY = "read_history";

    /** Held by a delayed record while it waits and writes, so that records go one at a time. */
    static final Object lock = new Object();

    /**
     * The book's record: [0] the saved chapter (0 when there is none), [1] the saved position when
     * that chapter is the given one, else 0.
     */
    public int[] getProgress(String bookKey, String chapter) {
        String record = prefs().getString(bookKey, null);
        if (record == null) {
            return new int[]{0, 0};
        }
        // The limit of 3 keeps commas of the title in the third part, so "12,340,A, B" splits into
        // "12", "340" and "A, B".
        String[] parts = record.split(",", 3);
        // A saved chapter that is not a number throws NumberFormatException.
        int savedChapter = Integer.parseInt(parts[0]);
        // Compared as text, so "07" and "7" count as different chapters.
        int position = parts[0].equals(chapter) ? Integer.parseInt(parts[1]) : 0;
        return new int[]{savedChapter, position};
    }

    public void save(String bookKey, String chapter, String title, int position) {
        // Stored as "chapter,position,title" under the book key, replacing the earlier record.
        prefs().edit().putString(bookKey, chapter + "," + position + "," + title).commit();
    }

    /**
     * Records where the book (path) was left, 2 s from now on a thread of its own
     * (DelayedCallThread): the chapter (label), its title and the position in it.
     */
    public static void recordLater(String title, String path, int position, String label) {
        // Every call starts a thread of its own.
        new DelayedCallThread(false, title, path, position, label, false).start();
    }

    /** Records where the book was left; of the rest of a record, nothing is kept here. */
    static void record(boolean silent, String title, String path, int position, String label, int percent,
            int type, boolean reload, String summary) {
        new ReadHistory().save(path, label, title, position);
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS_HISTORY, Context.MODE_PRIVATE);
    }
}
