package com.tormelin.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tormelin.R;

/**
 * A dialog with a title, a content view and two buttons. The buttons only report to the
 * callback; closing the dialog is the callback's job.
 */
public class ViewDialog extends Dialog implements View.OnClickListener {

    /**
     * A different type from ConfirmDialog2's ButtonCallback, though it has the same name.
     */
    public interface ButtonCallback {
        /** which is DialogInterface.BUTTON_NEGATIVE. */
        void doButton1(int which);

        /** which is DialogInterface.BUTTON_POSITIVE. */
        void doButton2(int which);
    }

    private ButtonCallback callback;

    public ViewDialog(Context context, int titleResId, View view, int button1ResId, int button2ResId) {
        // The resource ids are resolved to text before the main constructor runs.
        this(context, context.getString(titleResId), view, context.getString(button1ResId),
                context.getString(button2ResId));
    }

    protected ViewDialog(Context context, CharSequence title, View view, CharSequence button1,
            CharSequence button2) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ((ViewGroup) findViewById(R.id.dialog_content)).addView(view);
        TextView button1View = (TextView) findViewById(R.id.dialog_button1);
        button1View.setText(button1);
        // Both buttons share this listener; onClick tells them apart by view id.
        button1View.setOnClickListener(this);
        TextView button2View = (TextView) findViewById(R.id.dialog_button2);
        button2View.setText(button2);
        button2View.setOnClickListener(this);
    }

    /** The dialog's message as its content view. */
    protected static TextView messageView(Context context, CharSequence message) {
        // Inflated without a parent; the constructor adds it to dialog_content.
        TextView view = (TextView) View.inflate(context, R.layout.dialog_message, null);
        view.setText(message);
        return view;
    }

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Any view other than dialog_button1 counts as button 2.
        onButton(v.getId() == R.id.dialog_button1);
    }

    /** Tells the callback that button 1 (first) or button 2 was tapped. */
    protected void onButton(boolean first) {
        // Button 1 always reports BUTTON_NEGATIVE and button 2 BUTTON_POSITIVE. Nothing here
        // dismisses the dialog.
        if (callback != null && first) {
            callback.doButton1(DialogInterface.BUTTON_NEGATIVE);
        } else if (callback != null) {
            callback.doButton2(DialogInterface.BUTTON_POSITIVE);
        }
    }
}
