/*
 * Receives the recharge popup's callbacks for one purchase attempt: onFinish closes the popup kept
 * in the BuyState it shares with ChapterBuyer, and onLaunchIntent starts any requested screen from
 * the buying Activity.
 */
package com.tormelin.purchase;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.zone.recharge.RechargePopup;

class BuyDialogCallback implements RechargePopup.PayCallback {
	final ChapterBuyer owner;
	final BuyState buyState;
	final Activity activity;

	BuyDialogCallback(ChapterBuyer owner, BuyState buyState, Activity activity) {
		this.owner = owner;
		this.buyState = buyState;
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// Dismisses the recharge popup that ChapterBuyer stored in the state.
		if (buyState != null && buyState.getPopupWindow() != null) {
			buyState.getPopupWindow().dismiss();
		}
	}

	@Override
	public void onLaunchIntent(Intent intent) {
		// A null Activity or Intent drops the launch without any error.
		if (activity != null && intent != null) {
			activity.startActivity(intent);
		}
	}
}
