package com.tormelin.bugs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a screen for the soft keyboard: it is taken to be up while the window's visible part
 * is short of its content by more than a quarter. The callback is told when it comes and goes.
 */
public class BugReporter implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface BugReporterCallback {
		/** The keyboard came up. */
		void onStartBugReporter();

		/** The keyboard went away. */
		void onStopBugReporter();
	}

	private final View content;
	private BugReporterCallback callback;
	private boolean keyboardShown;

	public BugReporter(Activity activity) {
		content = activity.findViewById(android.R.id.content);
		content.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setCallback(BugReporterCallback callback) {
		this.callback = callback;
	}

	public void release() {
		// The callback is dropped as well, so nothing is called after release.
		content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		callback = null;
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		content.getWindowVisibleDisplayFrame(visible);
		int height = content.getRootView().getHeight();
		// For example, with a root of 1920 and a visible height of 1100, 820 > 480, so the
		// keyboard counts as shown.
		boolean shown = height - visible.height() > height / 4;
		// The state only changes while a callback is set. A change seen with no callback is
		// reported at the first layout after setCallback.
		if (shown != keyboardShown && callback != null) {
			keyboardShown = shown;
			if (shown) {
				callback.onStartBugReporter();
			} else {
				callback.onStopBugReporter();
			}
		}
	}
}
