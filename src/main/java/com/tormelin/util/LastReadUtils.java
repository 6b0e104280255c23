package com.tormelin.util;

/**
 * The home's last-read entry, which the shelf guide points at.
 */
public class LastReadUtils {

    /** Whether the home shows a last-read entry: its tab bar holds only the shelf and the store. */
    public static boolean isEnabled() {
        // Always false: the home never shows a last-read entry.
        return false;
    }
}
