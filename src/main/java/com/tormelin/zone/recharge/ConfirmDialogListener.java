/*
 * Reacts to the two buttons of the confirm dialog that RechargePopup shows when its popup window
 * cannot be displayed. Confirm closes everything through the owner's closeAndCallback and then
 * starts a recharge. Cancel only dismisses the confirm dialog and does not call the callback.
 */
package com.tormelin.zone.recharge;

import android.app.Activity;
import android.app.Dialog;

import com.tormelin.ui.dialog.ConfirmDialog;
import com.tormelin.zone.ndaction.NdActionHandler;

class ConfirmDialogListener implements ConfirmDialog.OnDialogClickListener {
	final RechargePopup owner;
	final Activity activity;
	final Dialog dialog;
	final RechargePopup.PayCallback callback;
	final ConfirmDialog confirmDialog;

	ConfirmDialogListener(RechargePopup owner, Activity activity, Dialog dialog,
			RechargePopup.PayCallback callback, ConfirmDialog confirmDialog) {
		this.owner = owner;
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void onConfirm() {
		// Closing runs first, so the dialog is gone, waiting is hidden and onFinish has run before
		// startRecharge.
		owner.closeAndCallback(activity, dialog, callback);
		
		NdActionHandler handler = NdActionHandler.from(activity);
		handler.startRecharge();
	}

	@Override
	public void onCancel() {
		confirmDialog.dismiss();
	}
}
