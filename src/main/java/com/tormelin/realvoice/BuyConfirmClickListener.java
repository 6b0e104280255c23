/*
 * Buy button handler: when the check box is selected it saves the buy alert as off, then forwards
 * the tap to the wrapped listener, if any.
 */
package com.tormelin.realvoice;

import android.view.View;
import android.widget.TextView;

final class BuyConfirmClickListener implements View.OnClickListener {
    final TextView check;
    final View.OnClickListener listener;

    BuyConfirmClickListener(TextView c, View.OnClickListener l){
        this.check=c;
        this.listener=l;
    }

    @Override
    public void onClick(View view) {
        if (check.isSelected()) {
            VoicePrefs.setShowBuyAlert(false);
        }
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
