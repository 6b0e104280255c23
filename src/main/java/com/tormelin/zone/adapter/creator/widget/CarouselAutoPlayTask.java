/*
 * Auto-play step that shows the next carousel item; it does nothing when the list is null or holds
 * at most one item.
 */
package com.tormelin.zone.adapter.creator.widget;

class CarouselAutoPlayTask implements Runnable {
	final LinearScrollView scrollView;

	CarouselAutoPlayTask(LinearScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		if (scrollView.dataList == null || scrollView.dataList.size() <= 1) {
			return;
		}
		if (scrollView.selectedIndex < scrollView.dataList.size()) {
			scrollView.showNext();
		}
	}
}
