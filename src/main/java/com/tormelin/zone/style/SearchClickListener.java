/*
 * Forwards clicks on the top bar's search button, set up by setSearchVisible, to the activity.
 */
package com.tormelin.zone.style;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final BookDetailPage page;

	SearchClickListener(BookDetailPage p) {
		this.page = p;
	}

	@Override
	public void onClick(View v) {
		page.activity.onSearchClick();
	}
}
