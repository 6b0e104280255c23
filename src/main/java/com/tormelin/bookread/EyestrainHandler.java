package com.tormelin.bookread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes the eye-strain timer's message 0 to the main thread and opens the rest screen there.
 */
class EyestrainHandler extends Handler {

	EyestrainHandler() {
		// Bound to the main looper, so launchEyestrain runs on the UI thread whichever thread
		// sends the message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what are ignored.
		if (msg.what == 0) {
			EyestrainManager.launchEyestrain();
		}
	}
}
