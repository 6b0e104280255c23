package com.tormelin.zone.ndaction;

import android.content.Context;

/**
 * Tells the listener when the package manager finds WeChat installed.
 */
class WechatInstallWatcher {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Checks once, at construction. The listener is told only if the package already has a launch
     * intent; otherwise nothing happens.
     */
    WechatInstallWatcher(Context context, WechatInstallListener listener) {
        if (context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE) != null) {
            listener.onInstalled();
        }
    }
}
