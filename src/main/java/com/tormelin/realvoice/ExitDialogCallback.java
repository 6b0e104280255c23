/*
 * Button 1 finishes the player screen at once. Button 2, when the voice service is bound, passes
 * the service's book name, cover, author and a formatted action link to
 * VoiceBookUtils.startCoverLoad, then finishes.
 */
package com.tormelin.realvoice;

import com.tormelin.realvoice.service.BookInfo;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.ui.dialog.ConfirmDialog2;

import java.io.File;

/**
 * Leaving a book that is not on the shelf: button 1 leaves, button 2 puts the book on the shelf
 * first.
 */
class ExitDialogCallback implements ConfirmDialog2.ButtonCallback {
    final RealVoiceActivity activity;

    ExitDialogCallback(RealVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void doButton1() {
        activity.finishActivity();
    }

    @Override
    public void doButton2() {
        // Without a bound service there is no book info, so the screen finishes without the shelf
        // step.
        if (activity.voiceService != null) {
            BookInfo info = activity.voiceService.getBookInfo();
            VoiceBookUtils.startCoverLoad(activity, File.separator + "voice", RealVoiceActivity.DEFAULT_REQUEST_CODE,
                    activity.getDBBookId(), info.bookName, info.bookName, info.cover,
                    String.format(VoiceManagerService.actionUrlFormat, activity.bookId, 1), info.author);
        }
        activity.finishActivity();
    }
}
