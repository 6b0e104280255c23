package com.tormelin.bookshelf;

import android.database.Cursor;

import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.online.OnlineBookHelper;
import com.tormelin.common.BookLoader;
import com.tormelin.database.ChapterDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The shelf's entries: the paths of books and folders on the shelf, kept in the database's
 * bookshelf table, newest first.
 */
public class BookShelfUtils {

    /** One cell of the shelf: a book file, a folder, or a marker cell. */
    public static class BookShelfItem {
        public int id;
        public String path;
        public String displayName;
        public long addTime;
        public ItemState state;
        public String folder;
        /** The book's id on the server (a voice book's id with its suffix). */
        public String bookFilePath;
        public String sourceUrl;
        public String formatPercent;
        public String bookShow;
        /** The ndaction link that opens the book. */
        public String oarNetBookId;
        public String listBookInfo;
        public int bookTypeID;
        public int pageOffset;
        public int charOffset;
        public int viewer;
        public int charset;
        /** The book's introduction and cover url; the shelf keeps neither, so they stay null. */
        public String introduction;
        public String imageUrl;

        public BookShelfItem(String path) {
            this.path = path;
            // The display name is worked out once here; a later change to path does not update it.
            this.displayName = BookNameUtils.getDisplayName(path);
        }

        public boolean isDirectory() {
            // Asks the file system on every call; a path that no longer exists is not a directory.
            return new File(path).isDirectory();
        }
    }

    public enum ItemState {
        NONE
    }

    /**
     * Writes the item's .ndl file (name, book id, type, link and position); an existing file is
     * kept unless overwrite is set.
     */
    public static void saveItem(BookShelfItem item, boolean overwrite) {
        File file = new File(item.path);
        // Parent folders are made first so the .ndl file can be written into them.
        file.getParentFile().mkdirs();
        OnlineBookHelper.writeBook(file, overwrite, item.sourceUrl, item.bookFilePath, item.bookTypeID,
                item.oarNetBookId, item.pageOffset, item.charOffset);
    }

    /** The shelf's item whose .ndl file names this book id, or null. */
    public static BookShelfItem findBookShelfItem(String bookId) {
        // Searched newest first, so the newest matching item wins. A whole line must equal
        // "bookid=" plus the id. A file that cannot be read is skipped.
        for (BookShelfItem item : queryItems()) {
            if (item.path.toLowerCase().endsWith(".ndl")) {
                try {
                    if (Files.readAllLines(new File(item.path).toPath(), StandardCharsets.UTF_8)
                            .contains("bookid=" + bookId)) {
                        return item;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The ids of the online books in the shelf's folders that ids (the shelf's, quoted: 'a','b')
     * leaves out, each after a comma.
     */
    public static String getExtraBookIds(String ids) {
        StringBuilder extra = new StringBuilder();
        for (BookShelfItem folder : queryItems()) {
            if (!folder.isDirectory()) {
                continue;
            }
            for (BookShelfItem item : listFolder(folder.path)) {
                // Entries that BookLoader cannot load as a book are skipped.
                Book book = BookLoader.loadBook(item.path);
                // Null ids counts every book. The quotes keep id 12 from matching inside '123'.
                // The result starts with a comma, e.g. ",5,9", or is "" when nothing is left out.
                if (book != null && (ids == null || !ids.contains("'" + book.getBookId() + "'"))) {
                    extra.append(',').append(book.getBookId());
                }
            }
        }
        return extra.toString();
    }

    public static void addEntry(String path) {
        ChapterDatabase.getInstance().getDatabase().execSQL(
                "INSERT OR IGNORE INTO bookshelf (path, addTime) VALUES (?, ?)",
                new Object[]{path, System.currentTimeMillis()});
    }

    public static void removeEntry(String path) {
        ChapterDatabase.getInstance().getDatabase().execSQL("DELETE FROM bookshelf WHERE path = ?",
                new Object[]{path});
    }

    /** Puts a book file on the shelf. */
    public static void saveBookFile(File file) {
        addEntry(file.getAbsolutePath());
    }

    /** The shelf's books and folders, newest first; markers and vanished files left out. */
    public static ArrayList<BookShelfItem> queryItems() {
        ArrayList<BookShelfItem> items = new ArrayList<BookShelfItem>();
        Cursor cursor = ChapterDatabase.getInstance().getDatabase().rawQuery(
                "SELECT id, path FROM bookshelf ORDER BY addTime DESC, id DESC", null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // The marker row and paths whose file is gone are left out. The cursor is closed
                // in finally even if reading fails.
                if (!path.equals(ShelfMenu.LAST_ADD_BOOK_TAG) && new File(path).exists()) {
                    BookShelfItem item = new BookShelfItem(path);
                    item.id = cursor.getInt(0);
                    items.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** The books (.txt, .ndl) and folders inside a shelf folder, by name. */
    public static ArrayList<BookShelfItem> listFolder(String folder) {
        ArrayList<BookShelfItem> items = new ArrayList<BookShelfItem>();
        // listFiles gives null when the path is not a readable folder; the result is then empty.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            // Sorted by full path; the extension check below ignores case.
            java.util.Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isDirectory() || name.endsWith(".txt") || name.endsWith(".ndl")) {
                    items.add(new BookShelfItem(file.getAbsolutePath()));
                }
            }
        }
        return items;
    }

    /**
     * Marks the shelf entry id (the book bookId) as read at time, which brings it to the front of
     * the shelf.
     */
    public static void updateLastRead(long time, String bookId, int id) {
        // addTime is what queryItems orders by, so a newer time moves the entry forward.
        ChapterDatabase.getInstance().getDatabase().execSQL("UPDATE bookshelf SET addTime = ? WHERE id = ?",
                new Object[]{time, id});
    }
}
