package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that, expanded, is as tall as all its rows, so that it shows whole inside a list's row;
 * touches reach its cells only while it is touchable.
 */
public class ExpandableHeightGridView extends GridView {
    private boolean expanded;
    private boolean touchable;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes the grid measure all its rows. The shift keeps the
        // size clear of the two top bits, where a MeasureSpec keeps its mode.
        super.onMeasure(widthMeasureSpec, expanded
                ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touchable is false by default. Returning false leaves the touch to the views beneath,
        // such as the list row.
        return touchable && super.dispatchTouchEvent(ev);
    }
}
