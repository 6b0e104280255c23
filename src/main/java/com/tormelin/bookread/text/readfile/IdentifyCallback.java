/*
 * Receives events from the identify service for a ChapterIdentify and passes them to its
 * messageHandler. Progress is sent as message 0 with an int under "progress". Completion unbinds
 * the connection, releases and clears the service, and then sends message 1. asBinder returns
 * null.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.bookread.text.IIdentifyCallback;

class IdentifyCallback
    implements IIdentifyCallback
{
    final ChapterIdentify chapter;

    IdentifyCallback(ChapterIdentify identify)
    {
        chapter = identify;
    }

    @Override
    public IBinder asBinder()
    {
        return null;
    }

    @Override
    public void onFinished(int result) throws RemoteException
    {
        chapter.unbindService(chapter.serviceConnection);
        chapter.service.release();
        chapter.service = null;
        chapter.messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void reportProgress(int progress) throws RemoteException
    {
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        chapter.messageHandler.sendMessage(chapter.messageHandler.obtainMessage(0, bundle));
    }
}
