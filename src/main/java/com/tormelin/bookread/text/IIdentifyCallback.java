package com.tormelin.bookread.text;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the identify service tells the one who bound it: the progress in percent, then the end
 * with the number of chapters found (-1 when the text could not be read). In-process only.
 */
public interface IIdentifyCallback extends IInterface {

    void reportProgress(int progress) throws RemoteException;

    /**
     * Called on the service's worker thread; UI work must be posted to the main thread.
     */
    void onFinished(int result) throws RemoteException;
}
