/*
 * Enables the comment screen's submit button whenever the comment box holds text, and disables it
 * again once the box is emptied.
 */
package com.tormelin.bookread.text;

import android.text.Editable;
import android.text.TextWatcher;

/** The submit button works once the comment box holds text. */
class ContentTextWatcher implements TextWatcher {
	final CommentActivity activity;

	ContentTextWatcher(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Blanks count as text here, and RightNavListener refuses a comment of blanks only when it
		// is tapped.
		activity.navBar.setRightEnable(s.length() > 0);
	}
}
