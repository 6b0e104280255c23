package com.tormelin.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Replaces characters using TextDictionary mappings, trying 3-char words first, then 2-char words,
 * then single chars.
 */
public class TextReplacer {

    /**
     * Clears the text replacement dictionary.
     */
    public void reset() {
        TextDictionary.clear();
    }

    /**
     * directly replace the characters in each original string to the
     * corresponding characters according to the stored dictionary.
     *
     * @param text the original string
     * @return the replaced string
     */
    public String replaceText(String text) {
        // Null or empty text is returned as it is.
        if (!TextUtils.isEmpty(text)) {
            StringBuffer buffer = new StringBuffer(text);
            replaceInBuffer(buffer);
            text = buffer.toString();
        }

        return text;

    }

    /**
     * directly replace the characters in each original string to the
     * corresponding characters according to the stored dictionary.
     *
     * @param buffer the original string
     */
    public void replaceInBuffer(StringBuffer buffer) {
        HashMap<String, String> dicWords = TextDictionary.getInstance().getForwardWords();
        HashMap<String, String> dicChars = TextDictionary.getInstance().getForwardChars();
        // With either dictionary missing, the buffer is left unchanged.
        if (dicWords != null && dicChars != null) {
            final int length = buffer.length();
            for (int cursor = 0; cursor < length; cursor++) {
                // The longest match wins. After a word is written, the cursor jumps past the rest
                // of the matched span.
                if (cursor + 2 < length && dicWords.get(buffer.substring(cursor, cursor + 3)) != null) {
                    writeReplacement(buffer, dicWords.get(buffer.substring(cursor, cursor + 3)), cursor, dicChars);
                    cursor += 2;
                } else if (cursor + 1 < length && dicWords.get(buffer.substring(cursor, cursor + 2)) != null) {
                    writeReplacement(buffer, dicWords.get(buffer.substring(cursor, cursor + 2)), cursor, dicChars);
                    cursor++;
                } else if (dicChars.get(buffer.substring(cursor, cursor + 1)) != null) {
                    writeReplacement(buffer, dicChars.get(buffer.substring(cursor, cursor + 1)), cursor, dicChars);
                } else {
                    // A char with no mapping is written back onto itself.
                    writeReplacement(buffer, buffer.substring(cursor, cursor + 1), cursor, dicChars);
                }
            }
        }
    }

    /**
     * directly replace the characters in each replaced string to the
     * corresponding characters according to the stored dictionary in reverse.
     *
     * @param text the replaced string
     * @return the original string
     */
    public String replaceTextReverse(String text) {
        if (!TextUtils.isEmpty(text)) {
            StringBuffer buffer = new StringBuffer(text);
            replaceInBufferReverse(buffer);
            text = buffer.toString();

        }
        return text;
    }

    /**
     * directly replace the characters in each replaced string to the
     * corresponding characters according to the stored dictionary in reverse.
     *
     * @param buffer the replaced string
     */
    public void replaceInBufferReverse(StringBuffer buffer) {
        HashMap<String, String> dicWords = TextDictionary.getInstance().getReverseWords();
        HashMap<String, String> dicChars = TextDictionary.getInstance().getReverseChars();
        // The same matching as the forward direction, but with the reverse maps. A missing map
        // throws a NullPointerException, which is caught and printed, so the buffer may stay
        // partly replaced.
        final int length = buffer.length();
        int cursor = 0;
        try {
            while (cursor < length) {
                if (cursor + 2 < length && dicWords.get(buffer.substring(cursor, cursor + 3)) != null) {
                    writeReplacement(buffer, dicWords.get(buffer.substring(cursor, cursor + 3)), cursor, dicChars);
                    cursor += 2;
                } else if (cursor + 1 < length && dicWords.get(buffer.substring(cursor, cursor + 2)) != null) {
                    writeReplacement(buffer, dicWords.get(buffer.substring(cursor, cursor + 2)), cursor, dicChars);
                    cursor++;
                } else if (dicChars.get(buffer.substring(cursor, cursor + 1)) != null) {
                    writeReplacement(buffer, dicChars.get(buffer.substring(cursor, cursor + 1)), cursor, dicChars);
                } else {
                    writeReplacement(buffer, buffer.substring(cursor, cursor + 1), cursor, dicChars);
                }
                cursor++;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites in place from begin. A replacement longer than the rest of the buffer throws,
     * because the buffer is never resized; the dic argument is not used.
     */
    private void writeReplacement(StringBuffer buffer, String replacement, int begin, HashMap<String, String> dic) {
        int len = replacement.length();
        for (int cursor = 0; cursor < len; cursor++) {
            buffer.setCharAt(begin + cursor, replacement.charAt(cursor));
        }
    }
}
