package com.tormelin.bookread.text.readfile;

import java.io.Serializable;

/**
 * A chapter as the reader names it: its title (label), what it belongs to (detail: the book's
 * id for a book read online) and its number in the book.
 */
public class ChapterInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized ChapterInfo readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String label;
    private final String detail;
    private final int index;

    /**
     * index counts from 1, as the reader's chapterIndex does.
     */
    public ChapterInfo(String label, String detail, int index) {
        this.label = label;
        this.detail = detail;
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }

    public int getIndex() {
        return index;
    }
}
