package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

import changdu.android.support.v4.view.ViewPager;

/**
 * The strip of a looping pager's tab titles: the current page's title is marked, and a tap on a
 * title turns the pager to that page.
 */
public class PagerTabIndicator extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /** A tab: its title, its data (the page's url) and an extra value. */
    public static class TabInfo {
        private final String title;
        private final String data;
        private final String extra;

        public TabInfo(String title, String data, String extra) {
            this.title = title;
            this.data = data;
            this.extra = extra;
        }

        public String getTitle() {
            return title;
        }

        public String getData() {
            return data;
        }

        public String getExtra() {
            return extra;
        }
    }

    private ViewPager pager;
    private LoopPagerAdapter adapter;

    public PagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the pager's tabs and follows its page. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager's adapter must already be set and must be a LoopPagerAdapter, or this cast
        // fails.
        adapter = (LoopPagerAdapter) pager.getAdapter();
        pager.setOnPageChangeListener(this);
        // Clears an earlier pager's titles, so a second call doesn't add another set.
        removeAllViews();
        for (int i = 0; i < adapter.getRealCount(); i++) {
            TextView title = (TextView) inflate(getContext(), R.layout.store_tab_title, null);
            title.setText(adapter.getTab(i).getTitle());
            title.setGravity(Gravity.CENTER);
            title.setOnClickListener(this);
            // Width 0 with weight 1: every title gets an equal share of the strip.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Marks the current title now, because the listener only reports later page changes.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Titles are added in tab order, so a title's child index is its tab index, which the
        // adapter turns into a pager position given the current one.
        pager.setCurrentItem(adapter.getPositionOf(pager.getCurrentItem(), indexOfChild(v)));
    }

    @Override
    public void onPageSelected(int position) {
        int index = adapter.getRealPosition(position);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
