/*
 * Detects a rightward swipe-back gesture. Callers feed every touch to handleTouch, which forwards
 * it to a GestureDetector and tracks whether the pointer keeps moving right. onFling runs inside
 * that forwarding call. If the fling qualifies and the callback allows it, onFling sets
 * flingPending, so the same handleTouch call returns true. lockGestures blocks tracking on every
 * detector until the next UP or CANCEL.
 */
package com.tormelin.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeBackDetector implements GestureDetector.OnGestureListener {
    private boolean tracking;
    private float lastX;
    private boolean flingPending;
    private GestureDetector gestureDetector;
    private SwipeCallback callback;
    /**
     * One fifth of the display width in pixels, such as 216 on a 1080-wide screen; a fling must
     * travel further right than this.
     */
    private int edgeThreshold;
    /**
     * Static, so one lock affects every detector.
     */
    private static boolean blocked;

    public static void lockGestures() {
        blocked = true;
    }

    public interface SwipeCallback {
        boolean canSwipeBack();
    }

    public SwipeBackDetector(Activity context, SwipeCallback callback) {
        gestureDetector = new GestureDetector(context, this);
        this.callback = callback;
        edgeThreshold = context.getWindowManager().getDefaultDisplay().getWidth() / 5;
    }

    /**
     * 处理触摸事件
     */
    public boolean handleTouch(MotionEvent event) {
        boolean intercept = false;

        // Detector exceptions are printed and swallowed so the state below still updates.
        try {
            gestureDetector.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        if (actionCode == MotionEvent.ACTION_DOWN) {
            flingPending = false;
            tracking = true;
        } else if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
            // UP or CANCEL clears the lock; tracking is reset by the next DOWN.
            blocked = false;
        } else {
            if (event.getX() < lastX || blocked) {// 当前点左边的点在上个点的左边，则认为不是向左侧滑
                tracking = false;
            }
        }

        // Updated on every event, so DOWN gives the baseline for the first move.
        lastX = event.getX();

        // Consumed once, so only the event that completed the fling reports true.
        if (flingPending) {
            flingPending = false;
            intercept = true;
        }

        return intercept;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Needs tracking, a rightward travel beyond the threshold, speed above 150 px/s and a
        // vertical drift under half the horizontal travel. A travel of 300 with a drift of 100
        // passes; a drift of 160 fails.
        if (tracking && e2.getX() - e1.getX() > edgeThreshold && Math.abs(velocityX) > 150 && Math.abs(e1.getY() - e2.getY()) < Math.abs(e1.getX() - e2.getX()) * 0.5) {// 判断夹角
            if (callback != null) {
                flingPending = callback.canSwipeBack();
            }
            // Tracking is cleared on both branches, so one gesture can fire at most once.
            tracking = false;
        } else {
            tracking = false;
        }

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
}
