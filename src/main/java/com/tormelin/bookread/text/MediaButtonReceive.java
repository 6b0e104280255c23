/*
 * Turns headset media-button presses into a broadcast to the audio-book player, sent through the
 * receiving context.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Takes the headset's media buttons: a stop or pause asks the audio-book player to stop.
 */
public class MediaButtonReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // An intent without a key event is ignored, and so is the key-up half of each press, so
        // one press sends one request.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int code = event.getKeyCode();
        // Play/pause and the headset hook send the same request as stop and pause, and no key here
        // sends a request to play.
        if (code == KeyEvent.KEYCODE_MEDIA_STOP || code == KeyEvent.KEYCODE_MEDIA_PAUSE
                || code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_HEADSETHOOK) {
            Intent request = new Intent("com.tormelin.media.request.state");
            request.putExtra("com.tormelin.media.request.opera", 1);
            context.sendBroadcast(request);
        }
    }
}
