package com.tormelin.bookread.text.textpanel;

/**
 * Told when a page element changed how it looks (pressed, released), so its page is drawn again.
 */
public interface ElementCallback {

    /**
     * TextPage.layout sets this on every element it lays out.
     */
    void onElementChanged();
}
