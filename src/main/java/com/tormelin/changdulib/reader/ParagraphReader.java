package com.tormelin.changdulib.reader;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a text paragraph by paragraph, one a line. A line <img src="URL">caption is a picture
 * paragraph (type 1: the caption beside the image), a line <note> the note image (type 3), any
 * other line text (type 0).
 */
public class ParagraphReader extends TextReader {

    private static final Pattern PICTURE = Pattern.compile("<img src=\"([^\"]*)\">(.*)");
    private static final String NOTE = "<note>";

    private int count;

    public ParagraphReader(File file) throws IOException {
        super(file);
    }

    public ParagraphReader(String content) {
        super(content);
    }

    /** The paragraph at the read position, which moves past it; null at the text's end. */
    public ParagraphInfo readParagraph() {
        // Empty content gives null at once. A text ending in "\n" yields no empty last paragraph,
        // because position then equals the length.
        if (position >= content.length()) {
            return null;
        }
        int end = content.indexOf('\n', position);
        if (end < 0) {
            end = content.length();
        }
        String line = content.substring(position, end);
        ParagraphInfo info = new ParagraphInfo();
        // Ids count every paragraph this reader has returned, from 0.
        info.id = count++;
        info.position = position;
        // The match runs on the trimmed line, so leading spaces or a CRLF "\r" do not stop a
        // picture line. The caption comes from the trimmed line.
        Matcher picture = PICTURE.matcher(line.trim());
        if (picture.matches()) {
            info.type = 1;
            info.image = new ParagraphInfo.PictureInfo();
            info.image.imageUrl = picture.group(1);
            line = picture.group(2);
        } else if (line.trim().equals(NOTE)) {
            info.type = 3;
        }
        // A plain line keeps its leading spaces but loses the "\r" of a CRLF ending.
        info.setText(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
        // The read position moves past the newline, capped at the length. For "ab\ncd", the first
        // call ends at 2 and moves to 3; the second ends at 5 and stays at 5.
        position = Math.min(end + 1, content.length());
        return info;
    }
}
