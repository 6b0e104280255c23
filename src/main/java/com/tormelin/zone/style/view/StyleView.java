/*
 * Counts and picks out only the FormView children of the row, skipping any other child views, so
 * form indexes ignore non-form children.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A row of form views.
 */
public class StyleView extends LinearLayout {

    public StyleView(Context context) {
        super(context);
    }

    public int getFormCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FormView) {
                count++;
            }
        }
        return count;
    }

    /** The index-th form view of the row, or null. */
    public FormView getFormView(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // index-- compares before it decrements, and only on a FormView, so with forms at
            // children 1 and 3, index 1 returns child 3.
            if (getChildAt(i) instanceof FormView && index-- == 0) {
                return (FormView) getChildAt(i);
            }
        }
        return null;
    }
}
