/*
 * Reads a text asset once into four lookup maps and shares them through a single lazily built
 * instance; getInstance builds it on first call, and clear makes the next call read the asset
 * again.
 */
package com.tormelin.util;

import com.tormelin.ApplicationInit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The simplified-to-traditional dictionary of assets/s2t.txt, one "simplified=traditional" pair a
 * line: single characters go to the char maps, longer entries to the word maps. The reverse maps
 * hold the same pairs the other way round.
 */
public class TextDictionary {

    private static TextDictionary instance;

    private final HashMap<String, String> forwardWords = new HashMap<String, String>();
    private final HashMap<String, String> forwardChars = new HashMap<String, String>();
    private final HashMap<String, String> reverseWords = new HashMap<String, String>();
    private final HashMap<String, String> reverseChars = new HashMap<String, String>();

    private TextDictionary() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    ApplicationInit.appContext.getAssets().open("s2t.txt"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int split = line.indexOf('=');
                    // Skips lines without '=' and lines where it comes first, so no entry has an
                    // empty key.
                    if (split <= 0) continue;
                    String from = line.substring(0, split).trim();
                    String to = line.substring(split + 1).trim();
                    // Only pairs of equal length are kept: "x=yz" is dropped, while "ab=cd" puts
                    // ab→cd in forwardWords and cd→ab in reverseWords. A later line with the same
                    // key replaces the earlier one.
                    if (from.length() != to.length()) continue;
                    (from.length() == 1 ? forwardChars : forwardWords).put(from, to);
                    (to.length() == 1 ? reverseChars : reverseWords).put(to, from);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A read error only logs, and the maps keep whatever pairs were read before it,
            // possibly none.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, so concurrent first calls build a single instance.
     */
    public static synchronized TextDictionary getInstance() {
        if (instance == null) {
            instance = new TextDictionary();
        }
        return instance;
    }

    /** Drops the loaded dictionary; the next getInstance reads it again. */
    public static synchronized void clear() {
        instance = null;
    }

    /**
     * The getters return the instance's own maps, so a change made by one caller is seen by every
     * other caller of this instance.
     */
    public HashMap<String, String> getForwardWords() {
        return forwardWords;
    }

    public HashMap<String, String> getForwardChars() {
        return forwardChars;
    }

    public HashMap<String, String> getReverseWords() {
        return reverseWords;
    }

    public HashMap<String, String> getReverseChars() {
        return reverseChars;
    }
}
