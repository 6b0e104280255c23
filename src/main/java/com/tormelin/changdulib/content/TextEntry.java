package com.tormelin.changdulib.content;

/**
 * An entry of a text's contents: its name and where it starts in the text (a char offset).
 */
public class TextEntry {

    private final String name;
    private final long offset;

    /**
     * The name and offset are fixed once made. The offset is in chars, like TextReader's position.
     */
    public TextEntry(String name, long offset) {
        this.name = name;
        this.offset = offset;
    }

    public String getName() {
        return name;
    }

    public long getOffset() {
        return offset;
    }
}
