/*
 * A Handler that adds no message handling of its own and passes every message to the base Handler.
 */
package com.tormelin.realvoice;

import android.os.Handler;
import android.os.Message;

final class UiHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
