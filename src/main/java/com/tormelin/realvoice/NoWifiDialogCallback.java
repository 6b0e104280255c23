/*
 * Answers the no-Wi-Fi prompt for the player screen: cancel dismisses, confirm toggles playback
 * then dismisses, and neutral, sent when the check box was kept, schedules the cover task without
 * dismissing.
 */
package com.tormelin.realvoice;

import android.app.Dialog;

class NoWifiDialogCallback implements VoiceDialogs.VoiceDialogCallback {
    final RealVoiceActivity activity;
    NoWifiDialogCallback(RealVoiceActivity a){
        this.activity=a;
    }
    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(Dialog dialog) {
        activity.togglePlayback();
        dialog.dismiss();
    }

    @Override
    public void onNeutral(Dialog dialog) {
        if(activity.voiceService != null) activity.voiceService.scheduleCoverTask(0);
    }
}
