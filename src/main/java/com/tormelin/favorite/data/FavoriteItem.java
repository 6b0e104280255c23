package com.tormelin.favorite.data;

/**
 * A bookmark or marked passage of a book: the text offsets it spans, the colour it is marked in
 * (an index of ApplicationInit.getColors()) and the note written on it.
 */
public class FavoriteItem {

    public long startOffset;
    public long endOffset;
    /**
     * Must stay a valid index of ApplicationInit.getColors(), which picks the mark's colour.
     */
    public int colorIndex;
    public int noteId;

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getNoteId() {
        return noteId;
    }
}
