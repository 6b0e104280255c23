/*
 * Forwards clicks on the top bar's right view, set up by setTopBarRightButton, to the activity's
 * handler.
 */
package com.tormelin.zone.style;

import android.view.View;

class RightViewClickListener implements View.OnClickListener {
	final BookDetailPage page;

	RightViewClickListener(BookDetailPage p) {
		this.page = p;
	}

	@Override
	public void onClick(View v) {
		page.activity.onRightViewClick();
	}
}
