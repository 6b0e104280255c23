package com.tormelin.bookread.text;

import android.view.View;

/** The smiley button works for the comment box only: it shows while the box has the focus. */
class ContentFocusListener implements View.OnFocusChangeListener {
	final CommentActivity activity;

	ContentFocusListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// GONE, not INVISIBLE, so the button takes no room while another field has focus.
		activity.smileyContainer.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
	}
}
