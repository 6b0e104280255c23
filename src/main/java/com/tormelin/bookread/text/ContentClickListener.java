package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;

/** A tap in the comment box brings the keyboard back in place of the smiley panel. */
class ContentClickListener implements View.OnClickListener {
	final CommentActivity activity;

	ContentClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The icon is reset with the panel, so the smiley button shows it closed.
		activity.smileyView.setShow(false);
		activity.selectedTypeImage.setImageResource(R.drawable.smiley_tip_normal);
	}
}
