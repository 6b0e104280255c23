/*
 * Forwards clicks on the sort button, set up by setSortButton, to the activity's sort handler.
 */
package com.tormelin.zone.style;

import android.view.View;

class SortClickListener implements View.OnClickListener {
	final BookDetailPage page;

	SortClickListener(BookDetailPage p) {
		this.page = p;
	}

	@Override
	public void onClick(View v) {
		page.activity.onSortClick();
	}
}
