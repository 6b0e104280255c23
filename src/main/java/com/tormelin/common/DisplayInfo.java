package com.tormelin.common;

import com.tormelin.util.ClickUtil;

/**
 * A size in pixels: of a drawable as it shows (width, height), or of the screen (getInstance).
 */
public class DisplayInfo {
    public int width;
    public int height;
    public int screenWidth;

    /** The screen's size. */
    public static DisplayInfo getInstance() {
        DisplayInfo info = new DisplayInfo();
        // Only screenWidth is set here; width and height stay 0.
        info.screenWidth = ClickUtil.getScreenSize()[0];
        return info;
    }
}
