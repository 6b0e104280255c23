package com.tormelin.bookread.text;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * One line of text that shrinks its size until the whole text fits the view.
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context) {
        super(context);
        setMaxLines(1);
        // Picks a size from 8 to 14 sp in 1 sp steps; one line makes it shrink rather than wrap.
        setAutoSizeTextTypeUniformWithConfiguration(8, 14, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
