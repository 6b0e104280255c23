package com.tormelin.zone.recharge;

import android.view.View;

/**
 * A tap on the popup's content outside its grid and advert closes the popup (RechargePopup.onClick).
 */
class PopupContentClickListener implements View.OnClickListener {
	final RechargePopup owner;

	PopupContentClickListener(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// Hands the tapped view to RechargePopup.onClick.
		owner.onClick(view);
	}
}
