/*
 * Forwards clicks on the top bar's share button, set up by setShareVisible, to the activity.
 */
package com.tormelin.zone.style;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final BookDetailPage page;

	ShareClickListener(BookDetailPage p) {
		this.page = p;
	}

	@Override
	public void onClick(View v) {
		page.activity.onShareClick();
	}
}
