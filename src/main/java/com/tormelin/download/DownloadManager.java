package com.tormelin.download;

import android.content.Context;
import android.os.Environment;

import com.tormelin.ApplicationInit;

/**
 * Downloads files for the app.
 */
public class DownloadManager {

    /**
     * Whether downloads can be kept: the external storage is mounted and writable.
     */
    public static boolean isStorageWritable() {
        // Storage mounted read-only reports another state, so it counts as not writable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static DownloadMethod.Request create(DownloadMethod.HttpMethod method) {
        return new DownloadMethod.Request(method);
    }

    /**
     * Whether the user allows downloads on Wi-Fi only (the "setting" preferences; off by default).
     */
    public static boolean isWifiOnly() {
        Context context = ApplicationInit.appContext;
        // Returns false while the application context isn't set yet.
        return context != null && context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                .getBoolean("download_wifi_only", false);
    }
}
