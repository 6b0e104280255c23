/*
 * Touch listener set on the pay grid on each refresh; it returns false for every action, MOVE
 * included, so no event is consumed and the grid scrolls and takes taps as usual.
 */
package com.tormelin.zone.recharge;

import android.view.MotionEvent;
import android.view.View;

class TouchIgnoreListener implements View.OnTouchListener {
	final RechargePopup owner;

	TouchIgnoreListener(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_MOVE:
			break;
		}

		return false;
	}
}
