package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A strip that shows one item of its list at a time. Three child views, side by side, hold the
 * item before, the item shown (the middle one) and the item after; moving on rotates them and
 * binds the new one after. While it holds two items or more it moves on by itself every few
 * seconds.
 */
public abstract class LinearScrollView<T> extends ViewGroup {
    private static final long AUTO_PLAY_DELAY = 3000;

    /**
     * Once data is set, this index lies in [0, size) for a non-negative start index, and is 0 for
     * an empty list.
     */
    int selectedIndex;
    List<T> dataList;
    final View[] childViews = new View[3];
    private float childWidthRatio = 1f;
    private final Runnable advanceTask = new CarouselAdvanceTask(this);
    private final Runnable autoPlayTask = new CarouselAutoPlayTask(this);

    public LinearScrollView(Context context) {
        super(context);
        for (int i = 0; i < childViews.length; i++) {
            childViews[i] = LayoutInflater.from(context).inflate(getItemLayoutId(), this, false);
            addView(childViews[i]);
        }
    }

    public abstract int getItemLayoutId();

    public abstract void bindItemView(T data, View view);

    /** Told that the strip moved from item fromIndex to item targetIndex. */
    protected void onIndexChanged(int fromIndex, int targetIndex) {
    }

    /** Shows the items of list from item index on. */
    @SuppressWarnings("unchecked")
    public void setData(List<?> list, int index) {
        dataList = (List<T>) list;
        int size = list.size();
        // Example: size 5 and index 7 give selectedIndex 2, and the children show items 1, 2 and
        // 3. Adding size keeps child 0 from going negative: index 0 gives items 4, 0 and 1. With
        // size 1, all three show item 0. An empty list binds nothing.
        selectedIndex = size == 0 ? 0 : index % size;
        for (int i = 0; i < childViews.length && size > 0; i++) {
            bindItemView(dataList.get((selectedIndex + i - 1 + size) % size), childViews[i]);
        }
        requestLayout();
        // The pending auto play is removed before a new one is posted, so repeated setData calls
        // leave only one.
        removeCallbacks(autoPlayTask);
        postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
    }

    /** How much of the strip's width a child takes. */
    public void setChildWidthRatio(float ratio) {
        childWidthRatio = ratio;
        requestLayout();
    }

    int getItemWidth() {
        // Example: a width of 1080 at ratio 0.8 gives 864.
        return (int) (getWidth() * childWidthRatio);
    }

    /** Moves on to the next item now, and again after the delay. */
    void showNext() {
        advanceTask.run();
        postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
    }

    /**
     * Settles the strip once its children moved round: they are laid out in their order again,
     * the middle one in sight (view, laid out at x, is the one after it).
     */
    void scrollToView(View view, int x) {
        requestLayout();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child gets exactly the item width; the strip is as tall as its tallest child,
        // within the height spec.
        int itemSpec = MeasureSpec.makeMeasureSpec((int) (width * childWidthRatio), MeasureSpec.EXACTLY);
        int height = 0;
        for (View child : childViews) {
            measureChild(child, itemSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int itemWidth = getItemWidth();
        for (int i = 0; i < childViews.length; i++) {
            childViews[i].layout(i * itemWidth, 0, (i + 1) * itemWidth, b - t);
        }
        // Scrolled one child width in, so the middle child starts at the left edge. With a ratio
        // below 1, part of the child after it shows on the right.
        scrollTo(itemWidth, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the pending auto play, so a strip off screen stops moving on.
        removeCallbacks(autoPlayTask);
    }
}
