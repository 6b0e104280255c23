package com.tormelin.bookshelf;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads what the shelf shows: the shelf's entries at its root, or the books of an open folder,
 * with ShelfMenu's marker cell last.
 */
class ShelfLoader {
    final BookShelfActivity activity;
    ArrayList<BookShelfUtils.BookShelfItem> items = new ArrayList<BookShelfUtils.BookShelfItem>();
    /** The open folder, or null at the root. */
    private String folder;

    ShelfLoader(BookShelfActivity activity) {
        this.activity = activity;
    }

    void reload() {
        // The list is replaced, not refilled. ShelfAdapter reads this field on every call, so it
        // sees the new list.
        items = folder == null ? BookShelfUtils.queryItems() : BookShelfUtils.listFolder(folder);
        activity.shelfMenu.addMarkers(items, !activity.editMode, false, getTitle());
    }

    /**
     * This only records the folder. reload() must run for the items and title to follow.
     */
    void openFolder(String path) {
        folder = path;
    }

    /** Back to the root; false when no folder is open. */
    boolean closeFolder() {
        boolean open = folder != null;
        folder = null;
        return open;
    }

    /** "书架", or "书架/<folder>" inside a folder. */
    String getTitle() {
        return folder == null ? "书架" : "书架/" + new File(folder).getName();
    }

    /** At the root with no book or folder on the shelf. */
    boolean isRootEmpty() {
        for (BookShelfUtils.BookShelfItem item : items) {
            if (!ShelfMenu.isAddBookItem(item)) {
                return false;
            }
        }
        // A book or folder makes this false at once. With only add cells, it is true only at the
        // root, so an open empty folder never counts.
        return folder == null;
    }
}
