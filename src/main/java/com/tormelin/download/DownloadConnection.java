package com.tormelin.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to DownloadManagerService; subclasses act in onConnected.
 */
public class DownloadConnection implements ServiceConnection {

    private IDownloadService service;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only in the service's own process, where the binder is its DownloadBinder
        // itself.
        service = (IDownloadService) binder;
        onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // From here on, getService returns null.
        service = null;
    }

    public void onConnected() {
    }

    /** The bound service, or null while not connected. */
    public IDownloadService getService() {
        return service;
    }
}
