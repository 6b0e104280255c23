/*
 * A layout that hides or reveals a top store bar as the user scrolls the pages beneath it. Touch
 * events first pass through a gesture detector whose scroll and fling callbacks post the show or
 * hide tasks, and a release can also post the show task. Bar position is kept in the bar's top
 * margin. Each margin change is passed on as a header margin to the pager's adapter and to the
 * visible page, so page content starts below the bar.
 */
package com.tormelin.zone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.tormelin.R;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.payment.PayTask;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.StyleListView;
import com.tormelin.zone.style.view.StyleViewPager;

public class BookStoreMainLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
    private static final String TAG = BookStoreMainLayout.class.getSimpleName();

    /**
     * Found by id once inflation finishes; null before then.
     */
    View storeBar;
    View viewPager;

    boolean touchEnabled = true;
    boolean scrolling = false;
    public float scrollDistance;

    /**
     * Posted rather than run directly. Callers remove any pending copy before posting again, so at
     * most one of each waits in the queue.
     */
    PayTask showStoreBarAction = new HeaderSnapUpTask(this);
    PayTask hideStoreBarAction = new HeaderSnapDownTask(this);

    RelativeLayout.LayoutParams storeBarParams;

    /**
     * Field initializers run after the superclass constructor, so resources and context are
     * already available here.
     */
    int topBarHeight = (int) getResources().getDimension(R.dimen.syt_top_bar_height);

    int headerOffset = 0;
    int navigationBarPadding = SmartBarUtils.getNavigationBarHeight(getContext());
    private final int screenHeight;
    /**
     * This layout is its own listener, so the detector calls back into the gesture methods below.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), this);

    public BookStoreMainLayout(Context context) {
        this(context, null);
    }

    public BookStoreMainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookStoreMainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        storeBar = findViewById(R.id.storeBar);
        viewPager = findViewById(R.id.viewPager);
        // Requires a child with id storeBar; its layout params are kept so that later margin
        // changes edit the same object.
        storeBarParams = (RelativeLayout.LayoutParams) storeBar.getLayoutParams();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!touchEnabled) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Masking removes the pointer index bits, so multi-touch actions compare equal to
            // their plain constants.
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_CANCEL) {
                return super.dispatchTouchEvent(ev);
            }
            // Every path still hands the event to the children. When the detector consumes it, the
            // release check below is skipped.
            if (gestureDetector.onTouchEvent(ev)) {
                return super.dispatchTouchEvent(ev);
            }

            if (action == MotionEvent.ACTION_UP) {
                int scrollPosition = getListScrollPosition();
                // On release, if the bar sits at its highest margin but the list has scrolled less
                // than one bar height, it snaps back into view.
                if (storeBarParams.topMargin == getMinTopMargin() && scrollPosition < topBarHeight) {
                    post(showStoreBarAction);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Gives 0 when no list or page is present.
     */
    private int getListScrollPosition() {
        int scrollPosition = 0;
        StyleLayout currentLayout = getCurrentLayout();
        if (currentLayout != null) {
            StyleListView listView = currentLayout.getStyleListView();
            if (listView != null) {
                scrollPosition = listView.getScrollOffset();
            }
        }
        return scrollPosition;
    }

    private StyleLayout getCurrentLayout() {
        try {
            // Any null along this chain is caught and reported as no current layout.
            View view = ((BookStorePagerAdapter) ((StyleViewPager) viewPager).getAdapter()).getCurrentView();
            if (view instanceof BookStoreLayout) {
                return ((BookStoreLayout) view).getStyleLayout();
            }
        } catch (NullPointerException e) { e.printStackTrace(); }
        return null;
    }

    public void setTopMargin(int margin) {
        applyTopMargin(margin, true);
    }

    public void applyTopMargin(int margin, boolean refresh) {
        // Skips identical margins, which avoids a needless layout pass.
        if (storeBarParams != null && storeBarParams.topMargin != margin) {
            storeBarParams.topMargin = margin;
            storeBar.setLayoutParams(storeBarParams);
            // The bar's animations fill after, so their translation would otherwise stack on top
            // of the new margin.
            storeBar.clearAnimation();
            // Example: a bar height of 48 and a margin of -48 give page headers a margin of 0.
            setNestViewHeaderMargin(storeBar.getHeight() + margin);
        }
    }

    private boolean isOverScrolledTop() {
        boolean overScroll = false;
        View view = ((BookStorePagerAdapter) ((StyleViewPager) viewPager).getAdapter()).getCurrentView();
        if (view instanceof BookStoreLayout) {
            StyleLayout styleLayout = ((BookStoreLayout) view).getStyleLayout();
            // A negative scrollY means the page is pulled past its top.
            if (styleLayout != null && styleLayout.getScrollY() < 0) {
                overScroll = true;
            }
        }
        return overScroll;
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrolling = false;
        scrollDistance = 0;
        // Returning true lets the detector keep tracking this gesture, so later scroll and fling
        // callbacks arrive.
        return true;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Mostly horizontal movement, such as a page swipe, drops the running total.
        if (Math.abs(distanceX) > 5) {
            scrollDistance = 0;
            return false;
        }
        // Moves in the same direction add up, and a reversal restarts the total. Example: with
        // topBarHeight 48, distances of 20, 20 and 20 reach 60, which passes 48 and posts the hide
        // task.
        if ((scrollDistance > 0 && distanceY > 0) || (scrollDistance < 0 && distanceY < 0)) {
            scrollDistance += distanceY;
        } else {
            scrollDistance = distanceY;
        }
        boolean scroll = false;
        if (Math.abs(scrollDistance) > topBarHeight) {
            scroll = true;
            if (scrollDistance > 0) {
                removeCallbacks(hideStoreBarAction);// discard actions
                postDelayed(hideStoreBarAction, 0);
            } else {
                removeCallbacks(showStoreBarAction);
                postDelayed(showStoreBarAction, 0);
            }
        }
        return scroll;
    }

    private int getHeaderOffset() {
        return headerOffset;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean scroll = true;
        if (!isOverScrolledTop()) {
            float deltaY = e2.getY() - e1.getY();
            float deltaX = e2.getX() - e1.getX();
            // Integer division: a 1920-pixel screen needs at least 192 pixels of vertical travel.
            if (Math.abs(deltaY) < screenHeight / 10) {
                scroll = false;
            } else if (Math.abs(velocityY) < 100 && Math.abs(velocityX) > 200) {// fling left or right
                scroll = false;
            } else if (velocityY > 0) {
                removeCallbacks(showStoreBarAction);
                postDelayed(showStoreBarAction, 0);
            } else if (velocityY < 0) {
                removeCallbacks(hideStoreBarAction);
                postDelayed(hideStoreBarAction, 0);
            }
        }
        // An overscrolled page still returns true, but posts nothing.
        return scroll;
    }

    // move view down
    public void showStoreBar() {
        // Fill after keeps the bar at its end offset until applyTopMargin clears the animation.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, topBarHeight);
        anim.setFillAfter(true);
        anim.setDuration(300);
        anim.setAnimationListener(new SnapUpAnimListener(BookStoreMainLayout.this));
        storeBar.startAnimation(anim);
    }

    // move view away
    public void hideStoreBar() {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -topBarHeight);
        anim.setFillAfter(true);
        anim.setDuration(300);
        anim.setAnimationListener(new SnapDownAnimListener(this));
        storeBar.startAnimation(anim);
    }

    @TargetApi(11)
    public void setNestViewHeaderMargin(int topMargin) {
        ((BookStorePagerAdapter) ((StyleViewPager) viewPager).getAdapter()).setHeaderMarginTop(topMargin);

        StyleLayout currentLayout = getCurrentLayout();
        if (currentLayout != null) {
            currentLayout.setHeaderViewMarginTop(topMargin);
        }
    }

    private int getMinTopMargin() {
        // With headerOffset at 0, this is minus the bar height, the margin at which the bar sits
        // fully above the layout.
        return headerOffset - topBarHeight;
    }

}
