package com.tormelin.realvoice;

import android.content.Intent;

import com.tormelin.zone.recharge.RechargePopup;

/**
 * Recharge popup of the player screen: opens the screen the popup asks for.
 */
class BatchBuyCallback implements RechargePopup.PayCallback {
    final RealVoiceActivity activity;

    BatchBuyCallback(RealVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void onFinish() {
        // The popup is closed; the chapter is bought again by the user's next play.
    }

    @Override
    public void onLaunchIntent(Intent intent) {
        // A null intent means there is no screen to open, so nothing starts.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
