package com.tormelin.bookread.text;

import android.view.View;

/** The comment screen's back button: as the Back key. */
class LeftNavListener implements View.OnClickListener {
	final CommentActivity activity;

	LeftNavListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Leaving goes through hideKeyboardOrConfirm rather than finish directly.
		activity.hideKeyboardOrConfirm();
	}
}
