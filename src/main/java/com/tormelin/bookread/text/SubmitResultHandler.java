package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

/**
 * The server's answer to a comment (a BaseResponse, null when it could not be reached): sent, the
 * screen thanks and closes; a guest is asked to log in; otherwise the server's message shows.
 */
class SubmitResultHandler extends Handler {
	final CommentActivity activity;

	SubmitResultHandler(CommentActivity activity) {
		// Bound to the main looper, so the views are touched on the main thread whichever thread
		// sends.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every answer, failed or not, ends the wait and gives the content box back.
		activity.hideWaiting();
		activity.findViewById(R.id.editText_content).setEnabled(true);
		ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) msg.obj;
		if (response == null) {
			activity.notifyHandler.obtainMessage(0, activity.getString(R.string.network_error)).sendToTarget();
		} else if (response.resultState == 10000) {
			activity.submitted = true;
			activity.notifyHandler.obtainMessage(0, activity.getString(R.string.comment_success)).sendToTarget();
			ClickUtil.hideSoftInput(activity.mainView);
			// The screen closes 200 ms after the soft input is asked to hide.
			activity.hideKeyboardHandler.sendEmptyMessageDelayed(0, 200);
		} else {
			activity.notifyHandler.obtainMessage(0, response.errMsg).sendToTarget();
			// After the server's message, 10003 also opens the login screen.
			if (response.resultState == 10003) {
				activity.startActivity(new Intent(activity, UserLoginActivity.class));
			}
		}
	}
}
