package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * Places a paragraph's chars on the lines of a page with the given paint.
 */
public class CharLayouter {

    /** The page width, the margins and the gap after each char in pixels; indent in chars. */
    public static class Params {
        public int width;
        public int paddingLeft;
        public int paddingRight;
        public int spacing;
        public int indent;
    }

    private final Paint paint;
    private final Params params;

    public CharLayouter(Paint paint, Params params) {
        this.paint = paint;
        this.params = params;
    }

    /**
     * Returns each char's x and writes the index of each line's first char into lineStarts (the
     * slots after the last line keep -1). The first line is indented; the next ones start at
     * paddingLeft. A line feed or return gets NO_POSITION. Null when lineStarts has too few slots.
     * The layout is the same for every mode.
     */
    public float[] layout(StringBuffer text, int[] lineStarts, int mode) {
        // xs runs parallel to text, one x for each char.
        float[] xs = new float[text.length()];
        float left = params.paddingLeft;
        float right = params.width - params.paddingRight;
        // The indent is measured in widths of one CJK ideograph. For example, an indent of 2 with
        // 40 px glyphs and a paddingLeft of 20 puts the first char at 100.
        float x = left + params.indent * paint.measureText("\u56fd");
        int line = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Line breaks take no width and start no line here.
            if (c == '\n' || c == '\r') {
                xs[i] = TextLayouter.NO_POSITION;
                continue;
            }
            float width = paint.measureText(String.valueOf(c));
            // A char wraps only when x has moved past left, so a char wider than the line still
            // gets a line of its own rather than an endless wrap.
            if (line < 0 || (x + width > right && x > left)) {
                if (++line >= lineStarts.length) {
                    return null;
                }
                lineStarts[line] = i;
                // The first line keeps its indent.
                if (line > 0) {
                    x = left;
                }
            }
            xs[i] = x;
            // The spacing follows every char, so it counts toward the wrap test of the next char.
            x += width + params.spacing;
        }
        return xs;
    }
}
