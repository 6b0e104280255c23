/*
 * A tap on the category screen's root layout finishes the activity, logging first only when
 * AppConfig.DEBUG is set.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;

// 根布局点击监听器
class RootClickListener implements View.OnClickListener {
    final VoiceBookCategoryActivity activity;

    RootClickListener(VoiceBookCategoryActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        if(AppConfig.DEBUG) {
            Logger.error("VoiceBookCategoryActivity, root setOnClickListener");
        }
        activity.finish();
    }
};
