package com.tormelin.ui.dialog;

import android.content.Context;

/**
 * A message dialog with two buttons, all given as string resources; the buttons only report to
 * the callback.
 */
public class ConfirmDialog2 extends ViewDialog {

    public interface ButtonCallback {
        void doButton1();

        void doButton2();
    }

    private ButtonCallback callback;

    public ConfirmDialog2(Context context, int titleResId, int messageResId, int button1ResId,
            int button2ResId) {
        // The strings are resolved here, so every resource id must exist.
        super(context, titleResId, messageView(context, context.getString(messageResId)), button1ResId,
                button2ResId);
    }

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onButton(boolean first) {
        // This overrides ViewDialog's dispatch, so a callback set through ViewDialog.setCallback
        // is never called here.
        if (callback != null && first) {
            callback.doButton1();
        } else if (callback != null) {
            callback.doButton2();
        }
    }
}
