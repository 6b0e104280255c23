/*
 * Returns the page content to its start when the top bar or its title is tapped. A ListView
 * selects position 0, and any other view scrolls to (0, 0).
 */
package com.tormelin.zone.style;

import android.view.View;
import android.widget.ListView;

class ScrollToTopListener implements View.OnClickListener {
	final BookDetailPage page;

	ScrollToTopListener(BookDetailPage p) {
		this.page = p;
	}

	@Override
	public void onClick(View v) {
		View view = page.styleLayout.getContentView();
		if (view instanceof ListView) {
			((ListView) view).setSelection(0);
		} else {
			view.scrollTo(0, 0);
		}
	}
}
