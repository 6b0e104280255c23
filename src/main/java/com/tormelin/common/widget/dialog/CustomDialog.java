/*
 * A dialog with no title bar, made through Builder; the caller then hands its own view to
 * setCustomView, and that view becomes the dialog's whole content.
 */
package com.tormelin.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title that shows the caller's own view.
 */
public class CustomDialog extends Dialog {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomDialog build() {
            return new CustomDialog(context);
        }
    }

    CustomDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before any content is set, so it is done here,
        // ahead of any setCustomView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
