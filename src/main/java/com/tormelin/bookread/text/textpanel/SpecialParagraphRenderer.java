package com.tormelin.bookread.text.textpanel;

/**
 * Draws a paragraph laid out by TextLayouter.layoutSpecial whole onto the page being laid out.
 */
public class SpecialParagraphRenderer {

    private static final SpecialParagraphRenderer instance = new SpecialParagraphRenderer();

    /**
     * Null until setCache; draw needs a page set first.
     */
    private DrawCache cache;

    public static SpecialParagraphRenderer getInstance() {
        return instance;
    }

    /** The page that the next paragraphs are drawn on. */
    public void setCache(DrawCache cache) {
        this.cache = cache;
    }

    /**
     * Draws each char at its x, the first line at baseline y and each next line lineHeight
     * lower; returns the baseline after the last line.
     */
    public float draw(String text, float[] xs, float y, float lineHeight) {
        // Stops at the shorter of text and xs.
        for (int i = 0; i < text.length() && i < xs.length; i++) {
            // Line feeds, title marks, title chars and hidden chars are not drawn and do not move
            // the baseline here.
            if (xs[i] >= TextLayouter.NO_POSITION) {
                continue;
            }
            // An x not past the previous one starts a new line: xs 10, 20, 5 puts the third char
            // one lineHeight lower. After a marker (x >= NO_POSITION), any real x counts as a new
            // line.
            if (i > 0 && xs[i] <= xs[i - 1]) {
                y += lineHeight;
            }
            cache.drawChar(text.charAt(i), xs[i], y);
        }
        return y + lineHeight;
    }
}
