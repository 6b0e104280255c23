package com.tormelin.bookread.text.textpanel;

/**
 * The text's margins on a page, in pixels: laid-out lines start at leftPadding and end
 * rightPadding before the page's right edge. TextLayouter sets them from the reading settings.
 */
public class TextDraw {

    /**
     * Static, so every page and layouter shares them; the last resetPaint sets them.
     */
    public static int leftPadding;

    public static int rightPadding;
}
