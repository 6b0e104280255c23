package com.tormelin.changdulib.util.storage;

import android.os.Environment;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.util.ClickUtil;

import java.io.File;

/**
 * The app's storage folder: on the external storage (primary) or, when that cannot be written,
 * in the app's own external files folder (secondary).
 */
public class StorageUtils {

    public static String getPrimaryPath() {
        return ClickUtil.getExternalStoragePath() + AppConfig.storageDir;
    }

    public static String getSecondaryPath() {
        return ApplicationInit.appContext.getExternalFilesDir(null) + AppConfig.storageDir;
    }

    /** The folder in use now. */
    public static String getCurrentPath() {
        File primary = new File(getPrimaryPath());
        // Primary is used only when the storage is mounted, its folder exists or can be made, and
        // it can be written.
        boolean writable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && (primary.isDirectory() || primary.mkdirs()) && primary.canWrite();
        String path = writable ? getPrimaryPath() : getSecondaryPath();
        // Makes sure the chosen folder exists. A failed mkdirs is not reported.
        new File(path).mkdirs();
        return path;
    }

    /** A path under the folder in use, e.g. "/download/vido/". */
    public static String getPath(String relativePath) {
        // Each call checks the storage again, so two calls may land on different folders.
        return getCurrentPath() + relativePath;
    }
}
