package com.tormelin;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;

/**
 * The app's handler for push messages.
 */
class PushMessageHandler extends UmengMessageHandler {
    /**
     * The context given when the handler was built. It is held as long as the handler lives.
     */
    final Context context;

    PushMessageHandler(Context context) {
        this.context = context;
    }
}
