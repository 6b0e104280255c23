/*
 * A pre-initialisation callback for the X5 SDK that logs, under the tag "app", whether the X5 core
 * loaded.
 */
package com.tormelin;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Logs which web core the X5 SDK settled on.
 */
class X5InitListener implements QbSdk.PreInitCallback {
    final Context context;

    X5InitListener(Context context) {
        this.context = context;
    }

    /**
     * Nothing is done when the core finishes. Only the view result below is logged.
     */
    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished(boolean isX5Core) {
        Log.d("app", " onViewInitFinished is " + isX5Core);
    }
}
