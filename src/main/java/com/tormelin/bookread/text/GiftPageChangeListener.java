/*
 * Keeps the gift pager's indicator on the selected page; scroll offsets and drag states are
 * ignored.
 */
package com.tormelin.bookread.text;

import changdu.android.support.v4.view.ViewPager;

/** The gift pager's indicator follows the page shown. */
class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
    final ReadRewardDialog.RewardViewHolder holder;

    GiftPageChangeListener(ReadRewardDialog.RewardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page index is passed on as it is, so the indicator and the pager must count pages
        // the same way.
        holder.giftIndicator.setIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
