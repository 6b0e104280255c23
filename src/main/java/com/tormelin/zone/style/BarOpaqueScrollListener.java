/*
 * Fades the top bar in as the page content scrolls. On each scroll callback it reads the page's
 * scroll offset, hides the share tip once the offset passes 10, and sets a matching bar opacity.
 */
package com.tormelin.zone.style;

import android.view.View;
import android.view.ViewTreeObserver;

class BarOpaqueScrollListener implements ViewTreeObserver.OnScrollChangedListener {
	final BookDetailPage page;
	final boolean animate;

	BarOpaqueScrollListener(BookDetailPage p, boolean animate) {
		this.page = p;
		this.animate = animate;
	}

	@Override
	public void onScrollChanged() {
		float opaque = 0F;
		int offset = page.getScrollOffset();
		if (offset > 10 && page.shareTipView != null
				&& page.shareTipView.getVisibility() == View.VISIBLE) {
			page.hideShareTip(false);
		}
		int height = page.topBar.getHeight();
		if (height != 0) {
			// The opacity is the offset divided by four bar heights, clamped to 0–0.999. For
			// example, offset 200 with height 100 gives 0.5, and offset 500 gives 0.999.
			opaque = Math.max(Math.min((float) offset / (4 * height), 0.999F),
					0F);
		}
		page.topBar.setBarOpaque(opaque, animate);
	}
}
