/*
 * Opens the chapter category screen for a result, passing the book id and the service's current
 * chapter index, book name and cover; it does nothing while voiceService is null.
 */
package com.tormelin.realvoice;

import android.view.View;

class OpenCategoryClickListener implements View.OnClickListener {
    final RealVoiceActivity activity;
    OpenCategoryClickListener(RealVoiceActivity a){
       this.activity=a;
    }
    @Override
    public void onClick(View view) {
        // on category click
        if (activity.voiceService != null) {
            VoiceBookCategoryActivity.startForResult(activity, activity.bookId,activity.voiceService.getChapterIndex(), 
            		activity.voiceService.getBookInfo().bookName,
					activity.voiceService.getBookInfo().cover);
        }
    }
}
