package com.tormelin.realvoice.service;

import com.tormelin.bookread.text.ReadPhoneReceiver;

/**
 * Pauses the book while a call rings or is answered, and plays on when the call is over, if the
 * call paused it.
 */
class CallPauseHandler implements ReadPhoneReceiver.PhoneListener {

    final VoiceManagerService service;
    private boolean pausedByCall;

    CallPauseHandler(VoiceManagerService service) {
        this.service = service;
    }

    @Override
    public void onCallIdle() {
        if (pausedByCall && service.player != null) {
            service.player.resume();
        }
        // Cleared on every idle, so a later call never resumes a book the user paused.
        pausedByCall = false;
    }

    @Override
    public void onCallRinging() {
        // Only a book that is playing is marked, so a call never starts one that was paused.
        if (service.player != null && service.player.isPlaying()) {
            service.player.pause();
            pausedByCall = true;
        }
    }

    @Override
    public void onCallOffHook() {
        onCallRinging();
    }
}
