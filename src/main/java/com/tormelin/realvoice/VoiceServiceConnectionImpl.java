package com.tormelin.realvoice;

import android.content.ComponentName;
import android.os.IBinder;

import com.tormelin.realvoice.service.VoiceServiceConnection;

/**
 * Hands the bound voice service to the player screen and registers the screen's callback on it.
 */
class VoiceServiceConnectionImpl extends VoiceServiceConnection {
    final RealVoiceActivity activity;

    VoiceServiceConnectionImpl(RealVoiceActivity a) {
        this.activity = a;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        super.onServiceConnected(name, binder);
        activity.voiceService = getService();
        if (activity.voiceService != null) {
            // The callback is set first, so whatever the service reports after requestBookInfo has
            // a listener; a null service leaves the screen unbound.
            activity.voiceService.setCallback(activity.voiceListener);
            activity.requestBookInfo();
        }
    }
}
