package com.tormelin.zone.style.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of one form inside a StyleView row.
 */
public class FormView extends FrameLayout {

    /** Where newly fetched records go in a form: before its own or after them. */
    public enum FormPosition {
        START, END
    }

    /**
     * There is no constructor taking an AttributeSet, so this view can only be made in code, not
     * from layout xml.
     */
    public FormView(Context context) {
        super(context);
    }
}
