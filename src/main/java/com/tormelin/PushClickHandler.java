package com.tormelin;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;

/**
 * The app's handler for taps on push notifications.
 */
class PushClickHandler extends UmengNotificationClickHandler {
    /**
     * The context given when the handler was built. It is held as long as the handler lives.
     */
    final Context context;

    PushClickHandler(Context context) {
        this.context = context;
    }
}
