/*
 * Each bind makes its own Stub, holding that bind's path and one callback slot. registerCallback
 * must come before startIdentify, because the worker thread takes the callback held at that
 * moment. The progress and the end reach the callback on the worker thread.
 */
package com.tormelin.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;

import java.io.IOException;

/**
 * The chapter identify service: bound with a text file's path (EXTRA_PATH), it splits the file
 * into chapters on a thread of its own (SmartSplitChapter) and tells the registered callback.
 */
public class IdentifyService extends Service {

    public static final String EXTRA_PATH = "absolutePath";

    @Override
    public IBinder onBind(Intent intent) {
        // Read once per bind and shared by every startIdentify on that binding.
        final String path = intent.getStringExtra(EXTRA_PATH);
        return new IIdentifyService.Stub() {
            private IIdentifyCallback callback;

            @Override
            public void registerCallback(IIdentifyCallback callback) {
                this.callback = callback;
            }

            @Override
            public void startIdentify() {
                // Copied so that a later release, which clears the field, does not take the
                // callback from a split that is already running.
                final IIdentifyCallback target = callback;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays -1 when reading the file throws an IOException, and onFinished
                        // passes it on as the failure value.
                        int count = -1;
                        try {
                            try {
                                count = new SmartSplitChapter(path).split(target);
                            } catch (IOException e) {
                                Logger.error(e);
                            }
                            target.onFinished(count);
                        } catch (RemoteException e) {
                            Logger.error(e);
                        }
                    }
                }, "identify_chapters").start();
            }

            @Override
            public void release() {
                callback = null;
            }
        };
    }
}
