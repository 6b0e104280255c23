/*
 * Moves a GiftViewPager to its next page, then reposts the pager's scrollTask after stayDuration
 * plus scrollDuration, so the pages keep cycling.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.payment.PayTask;

/**
 * 自动滚动的小任务
 */
class PagerAutoScroller extends PayTask {
    final GiftScrollItemCreator.GiftViewPager pager;

    PagerAutoScroller(GiftScrollItemCreator.GiftViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.setCurrentItem(pager.nextIndex, 3);
        // nextIndex wraps with modulo the real page count: with 4 pages it runs 0, 1, 2, 3, 0.
        pager.nextIndex = (pager.nextIndex + 1) % pager.getPagerAdapter().getRealCount();
        pager.postDelayed(pager.scrollTask, pager.stayDuration + pager.scrollDuration);
    }
}
