package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.bugs.BugReporter;

/** The comment screen's keyboard watch: the keyboard coming up closes the smiley panel. */
class KeyboardListener implements BugReporter.BugReporterCallback {
	final CommentActivity activity;

	KeyboardListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStartBugReporter() {
		// Checked first, so the icon is reset only when the panel was open.
		if (activity.smileyView.isShowing()) {
			activity.smileyView.setShow(false);
			activity.selectedTypeImage.setImageResource(R.drawable.smiley_tip_normal);
		}
	}

	@Override
	public void onStopBugReporter() {
	}
}
