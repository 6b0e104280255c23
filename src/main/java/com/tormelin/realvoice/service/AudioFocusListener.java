/*
 * Reacts to audio-focus changes for the voice service's player. Any focus loss pauses the player
 * if it is playing. A permanent or transient gain resumes it, broadcasts a playing state for the
 * book and refreshes the notification. It reads and drives the owning service's package-private
 * player field directly, so it is built with that service and shares its player state.
 */
package com.tormelin.realvoice.service;

import android.media.AudioManager;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final VoiceManagerService service;

    AudioFocusListener(VoiceManagerService vm) {
        this.service = vm;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (AppConfig.DEBUG)
            Logger.debug("==========STREAM_MUSIC==============焦点处理=======");
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                if (AppConfig.DEBUG)
                    Logger.debug("==========AUDIOFOCUS_LOSS==============为避免与其他播放器混音，可将音乐暂停=======");
            // There is no break after the AUDIOFOCUS_LOSS log, so a permanent loss falls into this
            // case and then into the CAN_DUCK case. All three loss codes end at the pause below.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (AppConfig.DEBUG)
                    Logger.debug("==========AUDIOFOCUS_LOSS_TRANSIENT==============可压低后台音量=======");
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (AppConfig.DEBUG)
                    Logger.debug("==========AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK==============或者关闭声音）凸显这个声音（比如短信提示音），=======");
                // Only a playing player is paused, so a stopped or unprepared player is left
                // alone. A null player skips the pause entirely.
                if (service.player != null && service.player.isPlaying()) {
                    service.player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                if (AppConfig.DEBUG)
                    Logger.debug("==========AUDIOFOCUS_GAIN==============恢复后台音量的操作=======");
                // 获得完播放音频焦点
                if (service.player != null) {
                    // Resume is called whether or not this listener paused the player. With a null
                    // player it is skipped, but the broadcast and notification update below still
                    // run.
                    service.player.resume();
                }
                MediaPlayReceiver.notifyPlayState(service.getApplicationContext(), service.bookKey(), true);
                // updateNotification only shows anything while the service is in the background
                // with book and chapter data loaded, so in the foreground this call does nothing.
                service.updateNotification(true);
                break;
            default:
                break;
        }
    }
}
