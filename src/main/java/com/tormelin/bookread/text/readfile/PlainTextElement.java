package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.textpanel.TextLayouter;
import com.tormelin.setting.ReadSetting;

/**
 * A paragraph of a plain text file (type 0), laid out as TextParagraph does; style names the
 * font its chapter titles are measured in (null: the reader's).
 */
public class PlainTextElement extends TextParagraph {

    /**
     * Copies through TextParagraph's copy constructor.
     */
    public PlainTextElement(PlainTextElement copyOf) {
        super(copyOf);
    }

    public PlainTextElement(StringBuffer src, String style, TextLayouter panel, ReadSetting setting, int paragraphIndex) {
        // The style is passed through as the title font, where null means the reader's font.
        super(src, panel, setting, null, style, paragraphIndex, false);
    }
}
