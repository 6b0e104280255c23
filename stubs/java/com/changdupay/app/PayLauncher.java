// Stand-in for the pay SDK's launcher: opens the pay screen of a channel, which answers unpaid.
package com.changdupay.app;

import android.app.Activity;
import android.content.Intent;

import com.changdupay.util.model.PayChannel;

public class PayLauncher {

    /** Starts the channel's pay screen; a null channel opens it without a channel code. */
    public static void startPay(Activity activity, PayChannel channel, String payCode, int mode) {
        Intent intent = new Intent(activity, PayStandInActivity.class);
        if (channel != null) {
            intent.putExtra("jumppaycode", channel.code);
        }
        activity.startActivity(intent);
    }
}
