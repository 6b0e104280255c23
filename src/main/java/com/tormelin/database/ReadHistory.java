package com.tormelin.database;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.common.BookLoader;

/**
 * The reading history of the shelf's online books (their .ndl files), a row a book, with the
 * chapter that the reader left it at (history.ReadHistory).
 */
public class ReadHistory {

    /** Read by index: 9 the chapter last read (from 1, 0 when none), 11 the book id, 14 its link. */
    private static final String[] COLUMNS = {"_id", "name", "path", "c3", "c4", "c5", "c6", "c7", "c8", "chapter",
            "c10", "bookid", "c12", "c13", "href"};

    /**
     * The books on the shelf (not in its folders), or the one with bookId when it is not null.
     * A book's link is a readbyte link of its .ndl file.
     */
    public Cursor queryBookshelf(String bookId) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        // One history reader serves every row.
        com.tormelin.bookread.history.ReadHistory history = new com.tormelin.bookread.history.ReadHistory();
        for (BookShelfUtils.BookShelfItem item : BookShelfUtils.queryItems()) {
            // Books that don't load are left out.
            Book book = BookLoader.loadBook(item.path);
            // With bookId null, every loaded book is kept. Otherwise every book whose id matches
            // is kept, which may be more than one.
            if (book != null && (bookId == null || bookId.equals(book.getBookId()))) {
                // Columns not filled here stay null.
                Object[] row = new Object[COLUMNS.length];
                row[0] = item.id;
                row[1] = book.getBookName();
                row[2] = item.path;
                // Only the first value of the saved progress is kept.
                row[9] = history.getProgress(book.getBookId(), "")[0];
                row[11] = book.getBookId();
                // A path /x/b.ndl gives ndaction:readbyte(/x/b.ndl).
                row[14] = "ndaction:readbyte(" + item.path + ")";
                cursor.addRow(row);
            }
        }
        return cursor;
    }
}
