package com.tormelin.common;

import com.tormelin.bookread.book.Book;
import com.tormelin.changdulib.util.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads a shelf's online book, its .ndl file (OnlineBookHelper).
 */
public class BookLoader {

    /** The book that the .ndl file at path holds; null when there is none. */
    public static Book loadBook(String path) {
        // The suffix check ignores case, so ".NDL" passes too.
        if (path == null || !path.toLowerCase().endsWith(".ndl") || !new File(path).isFile()) {
            return null;
        }
        Book book = new Book();
        book.setBookPath(path);
        try {
            // Text that is not valid UTF-8 makes readAllLines fail, and the book then comes back
            // null.
            for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
                // Keys match only at the line start and with their case; the value is the rest of
                // the line, untrimmed, and a later line overrides an earlier one.
                if (line.startsWith("name=")) {
                    book.setBookName(line.substring("name=".length()));
                } else if (line.startsWith("bookid=")) {
                    book.setBookId(line.substring("bookid=".length()));
                }
            }
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
        return book;
    }
}
