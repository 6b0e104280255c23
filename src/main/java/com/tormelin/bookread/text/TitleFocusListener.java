package com.tormelin.bookread.text;

import android.view.View;

/** The title box takes no smileys: the smiley panel closes while it has the focus. */
class TitleFocusListener implements View.OnFocusChangeListener {
	final CommentActivity activity;

	TitleFocusListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining the focus closes the panel; losing it leaves the panel as it is.
		if (hasFocus) {
			activity.smileyView.setShow(false);
		}
	}
}
