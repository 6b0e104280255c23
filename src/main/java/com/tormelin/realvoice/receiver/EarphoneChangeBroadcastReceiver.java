/*
 * Passes the system's audio-becoming-noisy broadcast to one listener. The system sends this
 * broadcast when audio output is about to move from a headset to the speaker. register stores the
 * listener and then registers the receiver, onReceive forwards each matching broadcast, and
 * unregister removes the receiver.
 */
package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Tells its listener when the earphone is pulled out (the audio is about to come out of the
 * speaker).
 */
public class EarphoneChangeBroadcastReceiver extends BroadcastReceiver {

    /**
     * onUnplugged does nothing by default, so a caller subclasses this and overrides it.
     */
    public static class EarphoneListener {
        public void onUnplugged() {
        }
    }

    private EarphoneListener listener;

    public void setListener(EarphoneListener listener) {
        this.listener = listener;
    }

    public static void register(Context context, EarphoneChangeBroadcastReceiver receiver, EarphoneListener listener) {
        // The listener is stored before registering, so the first broadcast already finds it.
        receiver.setListener(listener);
        context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    public static void unregister(Context context, EarphoneChangeBroadcastReceiver receiver) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, as are broadcasts that arrive while no listener is set.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && listener != null) {
            listener.onUnplugged();
        }
    }
}
