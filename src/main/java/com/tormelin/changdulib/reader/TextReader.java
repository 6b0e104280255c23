package com.tormelin.changdulib.reader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A text (a UTF-8 file, or a text given as it is) with a read position counted in chars.
 */
public class TextReader {

    protected final String content;
    /**
     * The position starts at 0; subclasses move it as they read.
     */
    protected int position;

    public TextReader(File file) throws IOException {
        // The whole file is read into memory and decoded as UTF-8. Positions are therefore char
        // offsets, not byte offsets.
        this(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public TextReader(String content) {
        this.content = content;
    }

    public long getPosition() {
        return position;
    }

    /** The text's length in chars: the position once it is all read. */
    public long length() {
        return content.length();
    }
}
