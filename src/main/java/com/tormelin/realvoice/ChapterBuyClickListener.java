package com.tormelin.realvoice;

import android.view.View;

/**
 * The buy dialog's buy button on the player screen: closes the dialog and has the service buy and
 * play the current chapter.
 */
class ChapterBuyClickListener implements View.OnClickListener {
    final RealVoiceActivity activity;

    ChapterBuyClickListener(RealVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.waitingDialog.dismiss();
        // The service may not be bound yet; then the tap only closes the dialog.
        if (activity.voiceService != null) {
            activity.voiceService.requestCurrentChapter();
        }
    }
}
