package com.tormelin.bookshelf;

import java.io.File;

public class BookNameUtils {

    /** The name a shelf item shows: a folder's name, a book file's name without its extension. */
    public static String getDisplayName(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0 or no dot keeps the whole name, e.g. ".notes". Only the last extension
        // goes: "a.b.txt" shows as "a.b".
        return file.isDirectory() || dot <= 0 ? name : name.substring(0, dot);
    }
}
