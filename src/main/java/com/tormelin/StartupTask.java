package com.tormelin;

import android.content.Context;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.util.ClickUtil;

import java.io.File;
import java.io.IOException;

/**
 * Start-up work off the main thread: lays out the storage folder and the covers' .nomedia
 * marker that assets/diffCfg.ini names.
 */
class StartupTask implements Runnable {
    final Context context;

    StartupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        File root = new File(FileBrowser.storageFolder);
        // An existing folder is left as it is.
        root.mkdirs();
        File marker = new File(ClickUtil.getExternalStoragePath(), AppConfig.coverNoMediaPath);
        // The parent folders are made first, or createNewFile would throw for a missing folder.
        marker.getParentFile().mkdirs();
        try {
            // An existing marker is left untouched. An IOException is only printed, and start-up
            // goes on.
            marker.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
