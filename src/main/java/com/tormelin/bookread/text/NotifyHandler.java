/*
 * Bound to the main looper, so a message sent from any thread shows its toast on the main thread.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.common.ToastUtil;

/** Shows the comment screen's messages (a String) as toasts. */
class NotifyHandler extends Handler {
	final CommentActivity activity;

	NotifyHandler(CommentActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// obj must be a String or null, and a null or empty string shows nothing.
		if (!TextUtils.isEmpty((String) msg.obj)) {
			ToastUtil.show((String) msg.obj);
		}
	}
}
