package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A full-screen see-through dialog of a reward screen: its view comes from createView and is bound
 * to the holder that createHolder makes, both while the dialog is constructed.
 */
public abstract class BaseRewardDialog extends Dialog {

    private final DialogViewHolder holder;

    public BaseRewardDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // createView and createHolder run inside this constructor, before any subclass field is
        // set, so they must not rely on subclass state.
        View view = createView(context);
        setContentView(view);
        holder = createHolder();
        holder.bindViews(view);
    }

    protected abstract View createView(Context context);

    protected abstract DialogViewHolder createHolder();

    public DialogViewHolder getHolder() {
        return holder;
    }
}
