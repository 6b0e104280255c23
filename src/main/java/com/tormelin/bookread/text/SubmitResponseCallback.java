package com.tormelin.bookread.text;

import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

/** The answer to a comment sent to a link (action 7001), handed to the submit handler (null: no answer). */
class SubmitResponseCallback implements PullCallback<ProtocolData.Response_7001> {
	final CommentActivity activity;

	SubmitResponseCallback(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int pid, ProtocolData.Response_7001 obj, DataLoader.DataLoadResult result) {
		// what is 0 and obj is the answer; SubmitResultHandler reads it as a BaseResponse.
		activity.submitHandler.obtainMessage(0, obj).sendToTarget();
	}

	@Override
	public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
		// A null obj is what makes SubmitResultHandler show the network error.
		activity.submitHandler.obtainMessage(0, null).sendToTarget();
	}
}
