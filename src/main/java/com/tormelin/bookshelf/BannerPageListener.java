/*
 * Keeps the banner's page indicator in step with the pager and restarts the activity's
 * auto-advance timer each time scrolling comes to rest.
 */
package com.tormelin.bookshelf;

import changdu.android.support.v4.view.ViewPager;

class BannerPageListener implements ViewPager.OnPageChangeListener {
	final BookShelfActivity activity;
	
	BannerPageListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The position wraps by banner count, e.g. position 7 with 3 banners selects indicator 1;
		// bannerList must not be empty here.
		activity.bannerIndicator.setIndex(position % activity.bannerList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			activity.handler.removeCallbacks(activity.bannerRunnable);
			// Removing first leaves only one pending advance, due 3 seconds after scrolling stops.
			activity.handler.postDelayed(activity.bannerRunnable, 3000);
		}

	}
}
