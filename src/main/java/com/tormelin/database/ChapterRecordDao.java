package com.tormelin.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.bookread.history.ReadOptions;

/**
 * The chapter records of the shelf's online books (table chapterRecord), in the column order
 * that ChapterRepository reads: 1 book id, 2 name, 4 update time, 5 link, 7 chapter count,
 * 8 new chapters.
 */
public class ChapterRecordDao {

    private final SQLiteDatabase db;

    ChapterRecordDao(SQLiteDatabase db) {
        this.db = db;
    }

    /** The records of the books in ids, a quoted list ('a','b'); null when ids is empty. */
    public Cursor queryByBookIds(String ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        // Quotes are dropped and the list is split on commas, so "'a','b'" gives a and b, bound as
        // arguments. An id holding a comma or a quote can't be passed.
        String[] args = ids.replace("'", "").split(",");
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < args.length; i++) {
            marks.append(",?");
        }
        // The caller closes the cursor, e.g. with closeCursor.
        return db.rawQuery("SELECT * FROM chapterRecord WHERE bookId IN (" + marks + ")", args);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Adds the book's record or replaces it. ChapterRepository hands the record over in a
     * ReadOptions: author is the book id, cover its name, width the page type, lastRead the
     * update time, source the link, autoScroll whether it is new, pageIndex the chapter count,
     * lineSpacing the new chapters and encoding the last chapter's name.
     */
    public void save(ReadOptions record) {
        // REPLACE on the unique bookId deletes the old row, so the record gets a new id and
        // cachedChapter goes back to -1.
        db.execSQL("INSERT OR REPLACE INTO chapterRecord (bookId, bookName, pageType, updateTime, href, isNew,"
                + " chapterNum, newChapters, lastChapterName) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{
                record.author, record.cover, record.width, record.lastRead, record.source, record.autoScroll ? 1 : 0,
                record.pageIndex, record.lineSpacing, record.encoding});
    }
}
