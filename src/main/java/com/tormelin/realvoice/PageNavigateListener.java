/*
 * Forwards page navigation on the category screen: selecting a page shows the chapter hint and
 * fills the picker, and a jump reloads chapters.
 */
package com.tormelin.realvoice;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;

// 分页导航监听器
class PageNavigateListener implements PageNavigateView.NavigationListener {
    final VoiceBookCategoryActivity activity;

    PageNavigateListener(VoiceBookCategoryActivity a){
        this.activity=a;
    }

    @Override
    public void onPageSelect(PageNavigateView.PageInfo callback) {
        // 处理分页选择
        if(AppConfig.DEBUG) {
            Logger.error("VoiceBookCategoryActivity, doPageSelect");
        }
        activity.showChapterHint();
        activity.populatePicker(callback);
    }

    @Override
    public void onJump(int page, int pageSize) {
        // 处理跳转
        if(AppConfig.DEBUG) {
            Logger.error("VoiceBookCategoryActivity, jump");
        }
        // Set before loadPage so that the list update following the load scrolls to the checked
        // chapter once.
        activity.created = true;
        activity.chapterController.loadPage(page, pageSize);
    }
};
