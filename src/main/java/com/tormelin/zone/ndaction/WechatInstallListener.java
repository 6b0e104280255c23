package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;

/**
 * Launches WeChat once it is found installed.
 */
class WechatInstallListener {

    final Context context;
    final Intent appIntent;

    /** action: the link's handler, which the launch does not need. */
    WechatInstallListener(ActionParser action, Context context, Intent appIntent) {
        this.context = context;
        this.appIntent = appIntent;
    }

    /**
     * Starts appIntent from the stored context. The watcher calls this only when the package
     * already has a launch intent.
     */
    void onInstalled() {
        context.startActivity(appIntent);
    }
}
