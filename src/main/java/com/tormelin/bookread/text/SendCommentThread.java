package com.tormelin.bookread.text;

import com.tormelin.common.data.DataLoader;
import com.tormelin.netprotocol.ProtocolData;

/** Sends a book's comment (action 30001) off the main thread; its answer (null: no answer) goes to the submit handler. */
class SendCommentThread extends Thread {
	final CommentActivity activity;
	final String url;

	SendCommentThread(CommentActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		ProtocolData.BaseResponse response = new DataLoader().requestSync(DataLoader.RequestType.ACT, 30001, url,
				ProtocolData.BaseResponse.class);
		// The handler carries the answer to its own thread; a null response is passed on as it is.
		activity.submitHandler.obtainMessage(0, response).sendToTarget();
	}
}
