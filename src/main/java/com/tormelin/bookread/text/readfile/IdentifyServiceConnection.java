/*
 * Connects ChapterIdentify to the remote identify service. On connection it wraps the binder,
 * stores it as service, and registers identifyCallback. It starts identification only when
 * SmartSplitChapter is not already running; any exception is logged.
 */
package com.tormelin.bookread.text.readfile;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.bookread.text.IIdentifyService;
import com.tormelin.bookread.text.SmartSplitChapter;
import com.tormelin.changdulib.util.Logger;

class IdentifyServiceConnection
    implements ServiceConnection
{
    final ChapterIdentify chapter;

    IdentifyServiceConnection(ChapterIdentify identify)
    {
        chapter = identify;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        chapter.service = IIdentifyService.Stub.asInterface(binder);
        try
        {
            chapter.service.registerCallback(chapter.identifyCallback);
            // While a split is already running, the callback is still registered but startIdentify
            // is not called.
            if (!SmartSplitChapter.isRunning())
            {
                chapter.service.startIdentify();
                return;
            }
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // If service is already null, this call throws, and the exception is caught and logged.
        // service ends up null either way.
        try
        {
            chapter.service.release();
        }
        catch(Exception e)
        {
            Logger.error(e);
        }
        chapter.service = null;
    }
}
