package com.tormelin.bookread.online;

import com.tormelin.changdulib.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Online books on the shelf: a "<name>.ndl" file in the storage folder says where the book is read
 * online ("key=value" lines: name, bookid, restype, url, chapter, offset).
 */
public class OnlineBookHelper {

    /**
     * Writes the book's .ndl file; an existing one is kept unless overwrite is set. Returns the
     * file, or null when it could not be written.
     */
    public static File createBook(boolean overwrite, String bookName, String bookId, int resType, String url,
                                  int chapterIndex, int offset, boolean full, String coverUrl) {
        // The book name goes into the file name unchanged, so each name maps to one .ndl file in
        // the current storage folder.
        File file = new File(StorageUtils.getCurrentPath(), bookName + ".ndl");
        return writeBook(file, overwrite, bookName, bookId, resType, url, chapterIndex, offset) ? file : null;
    }

    /**
     * Writes a .ndl file; an existing one is kept unless overwrite is set. False when it could not
     * be written.
     */
    public static boolean writeBook(File file, boolean overwrite, String bookName, String bookId, int resType,
                                    String url, int chapterIndex, int offset) {
        // An existing file counts as written: true comes back untouched, so callers can't tell a
        // kept file from a rewritten one.
        if (file.exists() && !overwrite) {
            return true;
        }
        // UTF-8 is named so the file reads the same under any default charset; try-with-resources
        // closes the stream on every path.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            out.write("name=" + bookName + "\nbookid=" + bookId + "\nrestype=" + resType + "\nurl=" + url
                    + "\nchapter=" + chapterIndex + "\noffset=" + offset + "\n");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
