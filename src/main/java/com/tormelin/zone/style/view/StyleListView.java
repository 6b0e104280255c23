/*
 * A ListView that tracks whether it is attached to a window and whether its own touch handling is
 * switched off, and estimates its vertical scroll offset. While detached it claims every touch.
 * While the intercepting flag is set, it neither intercepts nor consumes events, which leaves them
 * to its children. getScrollOffset remembers the heights of the first ten positions it sees at the
 * top and adds them up to turn the first visible position into a pixel offset.
 */
package com.tormelin.zone.style.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.zone.style.StyleActivity;

public class StyleListView extends ListView {
    private static final int MAX_COUNT = 10;

    /**
     * Height of each position recorded while it was the first visible row. Positions never seen at
     * the top count as 0 in the sum.
     */
    int[] itemHeights = new int[MAX_COUNT];
    private boolean attached = false;
    // 是否不需要ListView捕获事件
    private boolean intercepting = false;
    private View motionView;
    private int maxItems = MAX_COUNT;

    public StyleListView(Context context) {
        this(context, null);
    }

    public StyleListView(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.listViewStyle);
    }

    public StyleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (attached) {
            // 如果点击的View可点，不需要ListView获取事件
            if (intercepting) {
                return false;
            }

            // An ArrayIndexOutOfBoundsException from the superclass is caught, and the event is
            // then intercepted by returning true.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (ArrayIndexOutOfBoundsException e) {
            }

            return true;
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!attached) {
            return true;
        }

        if (intercepting) {
            return false;
        }

        // MOVE, UP and every other non-down action notify the hosting StyleActivity before normal
        // handling. The context is cast to Activity first.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            Activity activity = (Activity) getContext();
            if (activity instanceof StyleActivity) {
                StyleActivity styleActivity = (StyleActivity) activity;
                styleActivity.onListTouch();
            }
        }

        // Index errors and any other Throwable from ListView's handling are caught, and the event
        // is then reported as consumed.
        try {
            return super.onTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Throwable e) {
        }

        return true;
    }

    private FormView findPressedChild(int x, int y, Rect rc) {
        FormView style = null;

        final int count = this.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = this.getChildAt(i);

            if (view != null && (view instanceof StyleView)
                    && view.getVisibility() == View.VISIBLE) {
                view.getHitRect(rc);

                if (!rc.contains(x, y)) {
                    // 未点中,不往下执行
                    continue;
                }

                StyleView styleView = (StyleView) view;

                int forms = styleView.getFormCount();
                for (int j = 0; j < forms; ++j) {
                    FormView formView = styleView.getFormView(j);
                    if (formView != null && formView.getVisibility() == View.VISIBLE
                            && formView.isPressed()) {
                        // 找到可点的子View
                        style = formView;
                        break;
                    }
                }
            }
        }

        return style;
    }

    public View getMotionView() {
        return motionView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both touch methods only do their normal work while this is true.
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setMotionView(View motionView) {
        this.motionView = motionView;
    }

    public void setIntercept(boolean intercepting) {
        this.intercepting = intercepting;
    }

    /**
     * 动态计算ListView的偏移量
     */
    public int getScrollOffset() {
        View firstRow = getChildAt(0);
        int scrollY = 0;
        int itemHeight = 0;
        if (firstRow != null) {
            int firstVisiblePosition = getFirstVisiblePosition();
            itemHeight = firstRow.getHeight();
            // Only the first maxItems positions get their height stored.
            if (firstVisiblePosition < maxItems) {
                itemHeights[firstVisiblePosition] = itemHeight;
            }
            if (firstVisiblePosition < maxItems) {
                scrollY = 0;
                for (int i = 0; i < firstVisiblePosition; ++i) {
                    scrollY += itemHeights[i];
                }
            } else {
                scrollY = 0;
                // Beyond ten positions, the stored sum is compared with the position times the
                // current row height, and the larger is used. For example, position 12 with 90px
                // rows and a 950px stored sum gives max(950, 1080) = 1080.
                for (int i = 0; i < MAX_COUNT; ++i) {
                    scrollY += itemHeights[i];
                }
                scrollY = Math.max(scrollY, firstVisiblePosition * itemHeight);
            }
            int dividerHeight = getDividerHeight();
            int top = Math.abs(firstRow.getTop());
            // Adds one divider per row above the first visible row, plus how far that row is
            // scrolled out of view. For example, position 3 with stored heights 100, 120 and 80,
            // 2px dividers and a top of -30 gives 300 + 6 + 30 = 336.
            int count = firstVisiblePosition > 0 ? firstVisiblePosition * dividerHeight : 0;
            scrollY = count + top + scrollY;
        }
        return scrollY;
    }
}
