package com.tormelin.bookread.text;

import android.view.View;

/** The views of a dialog's content, looked up once. */
public interface DialogViewHolder {
    /**
     * Called once, from BaseRewardDialog's constructor, with the dialog's content view.
     */
    void bindViews(View parent);
}
