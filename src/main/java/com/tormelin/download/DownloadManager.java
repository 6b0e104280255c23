package com.tormelin.download;

import android.os.Environment;

/**
 * Downloads files for the app.
 */
public class DownloadManager {

    /**
     * Whether downloads can be kept: the external storage is mounted and writable.
     */
    public static boolean f() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
