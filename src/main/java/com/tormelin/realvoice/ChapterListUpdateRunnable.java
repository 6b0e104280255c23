/*
 * Puts a loaded chapter list into the adapter and, once per set created flag, scrolls the list.
 */
package com.tormelin.realvoice;

import java.util.List;

class ChapterListUpdateRunnable implements Runnable {
    final VoiceBookCategoryActivity activity;
    final List list;

    ChapterListUpdateRunnable(VoiceBookCategoryActivity a, List l){
        this.activity=a;
        this.list=l;
    }

    @Override
    public void run() {
        if (activity.chapterAdapter != null) {
            activity.chapterAdapter.setItems(list);
        }

        if (activity.created) {
            activity.created = false;
            // Selection goes one row above the checked chapter, e.g. index 5 selects 4; with none
            // found it goes to the top.
            int index = activity.findCheckedIndex(list);
            if (index > -1) {
                activity.chapterList.setSelection(index - 1);
            } else {
                activity.chapterList.setSelection(0);
            }
        }
    }
}
