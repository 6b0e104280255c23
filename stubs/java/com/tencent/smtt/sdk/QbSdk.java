// Stand-in for the X5 web SDK's QbSdk: the X5 core cannot be had, so initialisation reports at
// once that the core is ready and that the system WebView is used (onViewInitFinished(false)).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public enum WebviewInitType {
        FIRSTUSE_AND_PRELOAD
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void allowThirdPartyAppDownload(boolean allow) {
    }

    public static void initX5Environment(Context context, WebviewInitType type, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
