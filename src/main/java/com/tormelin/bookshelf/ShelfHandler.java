package com.tormelin.bookshelf;

import android.content.Context;

import com.tormelin.changdulib.util.storage.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Takes items off the shelf. Files in the app's storage folder are deleted with their entry;
 * files elsewhere (imported books) only leave the shelf.
 */
public class ShelfHandler {

    private static final ShelfHandler INSTANCE = new ShelfHandler();

    public static ShelfHandler getInstance() {
        return INSTANCE;
    }

    /** Puts the item on the shelf; the shelf draws every book with its one cover, so cover is unused. */
    public void addItem(BookShelfUtils.BookShelfItem item, android.graphics.Bitmap cover) {
        BookShelfUtils.addEntry(item.path);
    }

    public boolean deleteBook(Context context, BookShelfUtils.BookShelfItem item) {
        BookShelfUtils.removeEntry(item.path);
        File file = new File(item.path);
        // The entry is already gone, so a false return means the file stayed on disk though it
        // left the shelf. Files outside storage always return true.
        return !isInStorage(file) || file.delete();
    }

    public boolean deleteFolder(Context context, BookShelfUtils.BookShelfItem item) {
        BookShelfUtils.removeEntry(item.path);
        File folder = new File(item.path);
        return !isInStorage(folder) || deleteTree(folder);
    }

    /**
     * Children are deleted first because File.delete() fails on a non-empty folder. A child's
     * failure is not reported; it only shows as the folder's own delete returning false.
     */
    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    private static boolean isInStorage(File file) {
        try {
            // Canonical paths resolve ".." and links before the check. The trailing separator
            // keeps a sibling folder such as ".../tormelin2" from matching. If a path cannot be
            // resolved, the file counts as outside and is kept.
            String base = new File(StorageUtils.getCurrentPath()).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
