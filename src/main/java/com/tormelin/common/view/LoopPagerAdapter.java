package com.tormelin.common.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import changdu.android.support.v4.view.PagerAdapter;

/**
 * Pages that go round: the pager counts getTotalWidth() positions, starting at getCenterOffset(),
 * and position p shows page getRealPosition(p) of getRealCount(). Pages are kept in views by their
 * real index, so every round shows the same view.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    protected final SparseArray<View> views = new SparseArray<View>();
    private View currentView;

    public abstract int getRealCount();

    public abstract int getTotalWidth();

    public abstract int getCenterOffset();

    public abstract PagerTabIndicator.TabInfo getTab(int index);

    @Override
    public int getCount() {
        return getTotalWidth();
    }

    public int getRealPosition(int position) {
        // With no pages this gives 0 rather than dividing by zero. With 5 pages, position 12 shows
        // page 2.
        return getRealCount() > 0 ? position % getRealCount() : 0;
    }

    /** The position nearest to position that shows page index. */
    public int getPositionOf(int position, int index) {
        // Stays in the same round. With 5 pages, position 12 and index 4 give 12 - 2 + 4 = 14.
        return position - getRealPosition(position) + index;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only taken off the pager. views keeps it for the next round.
        container.removeView((View) object);
    }

    /** The page the pager shows now, put in the pager when it is not there yet. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
        // Skipped when the view already has a parent, since addView would throw for a view with
        // one.
        if (currentView != null && currentView.getParent() == null) {
            container.addView(currentView);
        }
    }
}
