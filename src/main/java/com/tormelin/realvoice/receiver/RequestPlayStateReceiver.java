package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;

/**
 * Answers "com.tormelin.media.request.state": extra "com.tormelin.media.request.opera" 0 asks for
 * the playing book's state, 1 stops the book with id "com.tormelin.media.request.id" (any book when
 * empty).
 */
public abstract class RequestPlayStateReceiver extends BroadcastReceiver {
}
