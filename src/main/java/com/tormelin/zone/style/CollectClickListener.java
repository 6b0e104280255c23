/*
 * Forwards clicks on the top bar's second right view to the activity's collect handler.
 */
package com.tormelin.zone.style;

import android.view.View;

class CollectClickListener implements View.OnClickListener {
	final BookDetailPage page;

	CollectClickListener(BookDetailPage p) {
		this.page = p;
	}

	@Override
	public void onClick(View v) {
		page.activity.onCollectClick();
	}
}
