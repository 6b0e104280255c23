package com.tormelin.realvoice;

import android.view.View;

/**
 * Plays the chapter item stored in the tapped view's tag.
 */
class ViewTagClickListener implements View.OnClickListener {
    final VoiceBookCategoryActivity activity;

    ViewTagClickListener(VoiceBookCategoryActivity a){
        this.activity=a;
    }
    @Override
    public void onClick(View view) {
        // The tag must be a BaseChapterItem, otherwise the cast throws ClassCastException.
        BaseChapterItem item = (BaseChapterItem) view.getTag();
        activity.chapterController.handleChapterState(item);
    }
}
