package com.tormelin.realvoice;

import android.view.View;
import android.widget.AdapterView;

/**
 * A list item tap passes the item at that position to onChapterClicked.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final VoiceBookCategoryActivity activity;

    CategoryItemClickListener(VoiceBookCategoryActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Entries must be ChapterItem2, otherwise the cast throws ClassCastException.
        ChapterItem2 item = (ChapterItem2) adapterView.getItemAtPosition(position);
        activity.chapterController.onChapterClicked(item);
    }
}
