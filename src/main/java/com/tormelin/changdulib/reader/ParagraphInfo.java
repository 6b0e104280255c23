package com.tormelin.changdulib.reader;

import com.tormelin.bookread.text.readfile.ChapterInfo;

/**
 * One paragraph of a text: its text, the offset it starts at in the text (so char i is at
 * position + i), its id on a page, its type (0 text, 1 a picture with a caption, 3 a note
 * image), the font a text names (style) and what a picture shows (image).
 */
public class ParagraphInfo {

    public int id;
    public long position;
    public int type;
    public String style;
    public PictureInfo image;
    /**
     * The text starts empty so getText() and length() work before setText. setText must not get
     * null, or length() throws.
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int length() {
        return text.length();
    }

    /** The text offset of the paragraph's char at index. */
    public long getOffset(int index) {
        // For example, position 1200 and index 5 give 1205.
        return position + index;
    }

    /** A picture paragraph's image, and the chapter a tap on it unlocks (may be null). */
    public static class PictureInfo {
        public String imageUrl;
        public ChapterInfo link;
    }
}
