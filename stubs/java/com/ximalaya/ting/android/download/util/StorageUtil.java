// Stand-in for the audio platform SDK's storage helper (the platform's SDK can't be had here).
package com.ximalaya.ting.android.download.util;

import android.os.StatFs;

public class StorageUtil {

    /** Whether the file system of path has bytes free for the app. */
    public static boolean hasEnoughSpace(long bytes, String path) {
        return new StatFs(path).getAvailableBytes() >= bytes;
    }
}
