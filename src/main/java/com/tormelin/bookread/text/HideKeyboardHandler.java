package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Closes the comment screen once the keyboard has had its time to go down. */
class HideKeyboardHandler extends Handler {
	final CommentActivity activity;

	HideKeyboardHandler(CommentActivity activity) {
		// The main looper, so finish runs on the UI thread whatever thread sends the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.finish();
	}
}
