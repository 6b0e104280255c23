/*
 * Pay callback for the category screen: onFinish only logs, and onLaunchIntent starts the given
 * intent from the activity, ignoring null.
 */
package com.tormelin.realvoice;

import android.content.Intent;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.recharge.RechargePopup;

class VoiceEventCallback implements RechargePopup.PayCallback{
    final VoiceBookCategoryActivity activity;
    VoiceEventCallback(VoiceBookCategoryActivity a){
        this.activity=a;
    }
    @Override
    public void onFinish() {
        Logger.error("on End click ");
    }

    @Override
    public void onLaunchIntent(Intent intent) {
        if(intent!=null){
            activity.startActivity(intent);
        }
    }
}
