/*
 * Keeps the IBinder received on connection and returns it as a VoiceController when it is one,
 * else null. Disconnection leaves the stored binder unchanged.
 */
package com.tormelin.realvoice.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class VoiceServiceConnection implements ServiceConnection {

    IBinder binder;

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

    }

    public VoiceController getService() {
        return null == binder || !(binder instanceof VoiceController) ? null : (VoiceController) binder;
    }
}
