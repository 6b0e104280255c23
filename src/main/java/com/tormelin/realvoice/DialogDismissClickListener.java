/*
 * Click listener whose only effect is dismissing the given CustomDialog; the buy dialog uses it
 * for its close button.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.common.widget.dialog.CustomDialog;

final class DialogDismissClickListener implements View.OnClickListener {
    final CustomDialog dialog;

    DialogDismissClickListener(CustomDialog d){
        this.dialog=d;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
