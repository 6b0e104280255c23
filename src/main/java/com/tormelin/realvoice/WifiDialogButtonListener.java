/*
 * Routes the Wi-Fi prompt's buttons to a VoiceDialogCallback: button 1 to onCancel, button 2 to
 * onConfirm, first saving the per-key permission and calling onNeutral when the check box is
 * selected.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.ui.dialog.ViewDialog;

final class WifiDialogButtonListener implements ViewDialog.ButtonCallback {
    final VoiceDialogs.VoiceDialogCallback callback;
    final ViewDialog dialog;
    final View checkView;
    final String wifiKey;

    WifiDialogButtonListener(VoiceDialogs.VoiceDialogCallback c, ViewDialog d, View v, String k){
        this.callback=c;
        this.dialog=d;
        this.checkView=v;
        this.wifiKey=k;
    }

    @Override
    public void doButton1(int which) {
        if (callback != null) {
            callback.onCancel(dialog);
        }
    }

    @Override
    public void doButton2(int which) {
        if (callback != null) {
            if (checkView.isSelected()) {
                // Saved before onConfirm, so any network check made there already returns 1 for
                // this key; with a null callback nothing is saved.
                VoicePrefs.setWifiVoiceEnabled(wifiKey, true);
                callback.onNeutral(dialog);
            }
            callback.onConfirm(dialog);
        }
    }
}
