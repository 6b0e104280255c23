/*
 * Handles the buttons of the dialog raised from VoiceInfoCallback. Cancel only closes it. Confirm
 * takes audio focus and toggles playback, then closes it. The neutral button posts the cover task
 * with no delay.
 */
package com.tormelin.realvoice.service;

import android.app.Dialog;

import com.tormelin.realvoice.VoiceDialogs.VoiceDialogCallback;

class ChapterDialogListener implements VoiceDialogCallback {

    final VoiceInfoCallback parent;

    ChapterDialogListener(VoiceInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(Dialog dialog) {

        // 继续播放
        parent.service.requestAudioFocus();
        parent.service.binder.togglePlay();
        dialog.dismiss();
    }

    @Override
    public void onNeutral(Dialog dialog) {
        parent.service.postCoverTask(0L);
    }

}
