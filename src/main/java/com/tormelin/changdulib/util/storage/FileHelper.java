package com.tormelin.changdulib.util.storage;

import java.io.File;

/**
 * Files under the app's storage folder, named by a path relative to it (e.g.
 * "/download/10001/3.zip"). A file may lie on the primary or the secondary storage (see
 * StorageUtils); new files go to the one in use now.
 */
public class FileHelper {

    public static boolean isFileExist(String relativePath) {
        return getExistingPath(relativePath) != null;
    }

    /** The absolute path of the file on the storage that holds it, or null when none does. */
    public static String getExistingPath(String relativePath) {
        // Primary is looked at first, so a file present on both storages resolves to the primary
        // copy.
        for (String root : new String[]{StorageUtils.getPrimaryPath(), StorageUtils.getSecondaryPath()}) {
            // The relative path is appended as it is, so it starts with "/" as in the example.
            if (new File(root + relativePath).exists()) {
                return root + relativePath;
            }
        }
        return null;
    }

    /** The absolute path a new file is written to. */
    public static String getTargetPath(String relativePath) {
        // This may create the storage folder, through StorageUtils.getCurrentPath().
        return StorageUtils.getPath(relativePath);
    }
}
