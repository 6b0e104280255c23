package com.tormelin.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with a cancel and a confirm button, which tell the listener.
 */
public class ConfirmDialog extends AlertDialog {

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    private OnDialogClickListener listener;

    public ConfirmDialog(Context context, String title, String message, String cancel, String confirm) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setButton(BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
