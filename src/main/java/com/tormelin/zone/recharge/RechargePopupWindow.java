package com.tormelin.zone.recharge;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The window that RechargePopup shows its content in.
 */
class RechargePopupWindow extends PopupWindow {

	RechargePopupWindow(RechargePopup owner, View contentView, int width, int height, boolean focusable) {
		// With focusable set, the window takes focus, so the back key reaches it.
		super(contentView, width, height, focusable);
	}
}
