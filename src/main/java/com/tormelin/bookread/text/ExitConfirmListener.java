package com.tormelin.bookread.text;

import com.tormelin.ui.dialog.ConfirmDialog2;

/** The ask before leaving a written comment: cancel stays, confirm drops it and closes. */
class ExitConfirmListener implements ConfirmDialog2.ButtonCallback {
	final CommentActivity activity;
	final ConfirmDialog2 dialog;

	ExitConfirmListener(CommentActivity activity, ConfirmDialog2 dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doButton1() {
		dialog.dismiss();
	}

	@Override
	public void doButton2() {
		// Dismissed before finishing, so the dialog is not left on the window of an activity that
		// is going away.
		dialog.dismiss();
		activity.finish();
	}
}
