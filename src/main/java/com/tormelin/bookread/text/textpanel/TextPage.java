package com.tormelin.bookread.text.textpanel;

/**
 * One laid-out page of the text reader.
 */
public class TextPage {
}
