package com.tormelin.util;

public class NumberUtil {

    /** The number the text holds, or 0 when it holds none. */
    public static int toInt(String text) {
        try {
            // Null, blank, non-digit and out-of-range text all give 0.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
