package com.tormelin.payment;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The chapters bought while the app runs, by book: the ids the buyers add to the set they load.
 */
public class BoughtChapterStore {

    private static final Map<String, Set<String>> BOOKS = new HashMap<String, Set<String>>();

    /**
     * The book's set of bought chapter ids, shared by every caller and kept for the app's run.
     * context and refresh are not read: the store has nothing else to load from.
     */
    public static synchronized Set<String> loadBoughtChapters(Context context, String bookId, int bookType, boolean refresh) {
        // The type prefix keeps one bookId under two book types apart: type 1 and id "7" give the
        // key "1/7".
        String key = bookType + "/" + bookId;
        Set<String> chapters = BOOKS.get(key);
        if (chapters == null) {
            // Synchronized because callers add ids to the returned set after this lock is
            // released.
            chapters = Collections.synchronizedSet(new HashSet<String>());
            BOOKS.put(key, chapters);
        }
        return chapters;
    }
}
