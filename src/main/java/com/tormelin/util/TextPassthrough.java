/*
 * Returns the given text unchanged, null included.
 */
package com.tormelin.util;

public class TextPassthrough {
    public static String passthrough(String text) {
        return text;
    }
}
