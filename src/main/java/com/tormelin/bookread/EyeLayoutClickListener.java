package com.tormelin.bookread;

import android.view.View;

/**
 * A tap on the rest screen closes it.
 */
class EyeLayoutClickListener implements View.OnClickListener {

	final EyestrainActivity activity;

	EyeLayoutClickListener(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any tap on the view this listener is set on closes the rest screen.
		activity.finish();
	}
}
