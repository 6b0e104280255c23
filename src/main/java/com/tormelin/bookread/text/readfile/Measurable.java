package com.tormelin.bookread.text.readfile;

/**
 * A block on a page that takes taps: whether a y lies within it, and the touch itself (action 0
 * down, 1 up; true when the block took it).
 */
public interface Measurable {

    boolean containsY(int line, float y);

    /**
     * When this returns true, TextViewerActivity does not pass the touch on to its gestures.
     */
    boolean onTouchEvent(float x, float y, int action);
}
