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
        // Entries must be BaseChapterItem, otherwise the cast throws ClassCastException.
        BaseChapterItem item = (BaseChapterItem) adapterView.getItemAtPosition(position);
        activity.chapterController.onChapterClicked(item);
    }
}
