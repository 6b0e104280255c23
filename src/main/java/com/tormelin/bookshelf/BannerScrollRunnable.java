/*
 * Moves the banner pager on one page, then posts itself again on the activity's handler 3000 ms
 * later, so it keeps repeating once posted until onDestroy removes it.
 */
package com.tormelin.bookshelf;

/**
 * Moves the banner on a page every 3 seconds.
 */
class BannerScrollRunnable implements Runnable {
    final BookShelfActivity activity;

    BannerScrollRunnable(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bannerPager.setCurrentItem(activity.bannerPager.getCurrentItem() + 1);
        activity.handler.postDelayed(this, 3000);
    }
}
