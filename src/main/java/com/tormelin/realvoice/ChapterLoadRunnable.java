/*
 * Runnable that refreshes the category activity's row for one chapter through updateItemView when
 * run.
 */
package com.tormelin.realvoice;

class ChapterLoadRunnable implements Runnable {
    final VoiceBookCategoryActivity activity;
    final ChapterItem chapter;

    ChapterLoadRunnable(VoiceBookCategoryActivity a, ChapterItem c){
        this.activity=a;
        this.chapter=c;
    }

    @Override
    public void run() {
        activity.updateItemView(chapter);
    }
}
