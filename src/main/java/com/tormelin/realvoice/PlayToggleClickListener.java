/*
 * Its only effect is hiding the category screen's chapter hint when that hint is shown; otherwise
 * a tap does nothing.
 */
package com.tormelin.realvoice;

import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {
    final VoiceBookCategoryActivity activity;

    PlayToggleClickListener(VoiceBookCategoryActivity a){
        this.activity=a;
    }

    @Override
    public void onClick(View v) {
        if (activity.isChapterHintShown()) {
            activity.hideChapterHint();
        }
    }
}
