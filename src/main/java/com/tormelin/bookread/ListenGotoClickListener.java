package com.tormelin.bookread;

import android.content.Intent;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

/**
 * Closes the rest screen and brings the open audio-book screen back to the front.
 */
class ListenGotoClickListener implements View.OnClickListener {

	final EyestrainActivity activity;

	ListenGotoClickListener(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BaseActivity listen = ActivityStack.getInstance().findActivity(new ListenActivityMatcher(activity));
		if (listen != null) {
			// REORDER_TO_FRONT brings the running player screen forward instead of starting a new
			// one.
			activity.startActivity(new Intent(activity, listen.getClass())
					.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
		// The rest screen closes whether or not a player screen was found.
		activity.finish();
	}
}
