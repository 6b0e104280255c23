/*
 * Handles the dialog shown before streaming a chapter voice. Confirm plays the stored voice at the
 * stored index, then refreshes the UI's navigation buttons and chapter list. Cancel closes the
 * dialog only if it is showing. The neutral button posts the cover task at once.
 */
package com.tormelin.realvoice.service;

import android.app.Dialog;

import com.tormelin.netprotocol.ProtocolData.Response_1009_VoiceInfo;
import com.tormelin.realvoice.VoiceDialogs.VoiceDialogCallback;

/**
 * Dialog actions for streaming the chapter at the given index on a restricted connection.
 */
class StreamDialogListener implements VoiceDialogCallback {

    final VoiceManagerService service;
    /**
     * info and index are fixed at construction, so confirm plays exactly the voice the dialog was
     * built for.
     */
    final Response_1009_VoiceInfo info;
    final int index;

    StreamDialogListener(VoiceManagerService service, Response_1009_VoiceInfo info, int index) {
        this.service = service;
        this.info = info;
        this.index = index;
    }

    @Override
    public void onCancel(Dialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        service.playVoice(info, index);
        if (null != service.callback) {
            service.callback.updateNavButtons(service.isFirstChapter(), service.isLastChapter());
            service.callback.updateChapters(service.chapters);
        }
    }

    @Override
    public void onNeutral(Dialog dialog) {
        service.postCoverTask(0L);
    }

}
