package com.tormelin.realvoice;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.realvoice.service.BookInfo;
import com.tormelin.realvoice.service.ChapterList;
import com.tormelin.realvoice.service.VoiceController;

/**
 * Shows on the player screen what the voice service reports. Positions and durations are in
 * milliseconds.
 */
class VoiceServiceListenerImpl implements VoiceController.VoiceCallback {
    final RealVoiceActivity activity;

    VoiceServiceListenerImpl(RealVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void showLoading() {
        activity.showWaiting(false, 0, true);
    }

    @Override
    public void hideLoading() {
        activity.hideWaiting();
    }

    /** The loaded position, behind the playing one. */
    @Override
    public void setBufferProgress(int position) {
        activity.voiceSeekBar.setSecondaryProgress(position);
    }

    @Override
    public void setProgress(int duration, int position) {
        // The max is set before the progress because SeekBar clips progress to its max; a longer
        // new chapter would otherwise be cut short.
        activity.voiceSeekBar.setMax(duration);
        activity.voiceSeekBar.setProgress(position);
        // Duration is in milliseconds and is shown in whole seconds, so 3599999 shows as 3599.
        activity.totalPositionView.setText(activity.getTimeStringFromSecond(duration / 1000));
    }

    @Override
    public void addToShelf(BookShelfUtils.BookShelfItem item) {
        activity.bookShelfItem = item;
    }

    @Override
    public void setPlayState(RealVoiceActivity.PlaybackState state) {
        activity.setPlayState(state);
    }

    @Override
    public void showDialog(VoiceDialogs.VoiceDialogCallback wifiTip) {
        // Kept in waitingDialog so that dismissDialog can close it later.
        activity.waitingDialog = VoiceDialogs.showWifiDialog(activity, R.string.voice_no_wifi_listener,
                R.string.cancel, R.string.continue_listener, wifiTip, null, activity.getDBBookId());
    }

    @Override
    public void dismissDialog() {
        // When no dialog has been shown, there is nothing to dismiss.
        if (activity.waitingDialog != null) {
            activity.waitingDialog.dismiss();
        }
    }

    /** The book's text link goes in goTextView's tag before the cover loads, which reads it. */
    @Override
    public void setBookData(BookInfo bookinfo, ChapterList chapters) {
        activity.hideWaiting();
        activity.bookNameView.setText(bookinfo.bookName);
        activity.bookAuthorView.setText(bookinfo.author);
        activity.anchorView.setText(bookinfo.sounder);
        activity.coinView.setText(bookinfo.coin);
        activity.statusView.setText(bookinfo.status);
        activity.descView.setText(bookinfo.desc);
        // With no text link the button keeps its current visibility; it is never hidden here.
        if (!TextUtils.isEmpty(bookinfo.readUrl)) {
            activity.goTextView.setTag(bookinfo.readUrl);
            activity.goTextView.setVisibility(View.VISIBLE);
        }
        activity.loadBookCover(bookinfo.cover);
        // Goes through updateChapters, so the chapter name is set the same way on first load and
        // on later updates.
        updateChapters(chapters);
    }

    @Override
    public void updateChapters(ChapterList chapters) {
        activity.chapterNameView.setText(chapters.bookTitle);
    }

    /** An empty tip gives the clock button its own label back. */
    @Override
    public void showClockTip(String tip) {
        activity.clockView.setText(TextUtils.isEmpty(tip) ? activity.getString(R.string.voice_clock) : tip);
    }

    @Override
    public void updateNavButtons(boolean disablePrevious, boolean disableNext) {
        activity.updateNavButtons(disablePrevious, disableNext);
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        // The screen shows the chapter by its name (updateChapters), not by its index.
    }

    @Override
    public void showChapterList(ChapterList chapters) {
        // The screen opens its chapter list itself, from the content button.
    }

    /** The service reports a balance too low for the chapter with the chapter's price. */
    @Override
    public void showMessage(String message) {
        activity.requestBatchBuy(message);
    }

    /** A chapter not yet bought: the buy dialog with its price asks before the service buys it. */
    @Override
    public void showChapter(ChapterList chapters) {
        // The price arrives as text, and a coin that is not a number throws NumberFormatException
        // here.
        activity.waitingDialog = VoiceDialogs.showBuyDialog(activity, Integer.parseInt(chapters.chapter.coin),
                new ChapterBuyClickListener(activity));
    }
}
