package com.tormelin.ui.dialog;

import android.content.Context;

/**
 * A message dialog with a cancel and a confirm button, given as text; the buttons only report to
 * the listener.
 */
public class ConfirmDialog extends ViewDialog {

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    private OnDialogClickListener listener;

    public ConfirmDialog(Context context, String title, String message, String cancel, String confirm) {
        // The message text becomes the dialog's content view.
        super(context, title, messageView(context, message), cancel, confirm);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onButton(boolean first) {
        // The first button cancels and the second confirms. Without a listener a tap does nothing,
        // and the dialog stays open.
        if (listener != null && first) {
            listener.onCancel();
        } else if (listener != null) {
            listener.onConfirm();
        }
    }
}
