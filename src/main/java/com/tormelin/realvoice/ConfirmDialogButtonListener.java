/*
 * Bridges ConfirmDialog2 buttons to VoiceDialogCallback: button 1 calls onCancel, button 2
 * onConfirm, and onNeutral is never called. With a null callback the buttons do nothing here;
 * dismissal is left to the callback.
 */
package com.tormelin.realvoice;

import com.tormelin.ui.dialog.ConfirmDialog2;

final class ConfirmDialogButtonListener implements ConfirmDialog2.ButtonCallback {
    final VoiceDialogs.VoiceDialogCallback callback;
    final ConfirmDialog2 dialog;

    ConfirmDialogButtonListener(VoiceDialogs.VoiceDialogCallback c, ConfirmDialog2 d){
        this.callback=c;
        this.dialog=d;
    }

    @Override
    public void doButton1() {
        if (callback != null) {
            callback.onCancel(dialog);
        }
    }

    @Override
    public void doButton2() {
        if (callback != null) {
            callback.onConfirm(dialog);
        }
    }
}
