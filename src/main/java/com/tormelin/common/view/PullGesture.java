package com.tormelin.common.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The pull-down refresh of a view that holds a list (RefreshGroup, the store's StyleLayout): a
 * pull where the host allows it scrolls the host down by half the finger's way, showing its
 * refresh bar; let go past the bar's height, the bar stays out and the host refreshes.
 */
public class PullGesture {

    /** The view that is pulled. */
    public interface Host {
        /** Whether a pull may start now, e.g. the list is at its top and nothing is loading. */
        boolean canPull();

        /** A pull let go past the bar: the refresh begins. */
        void onPullRefresh();
    }

    private final View view;
    private final TextView bar;
    private final Host host;
    private final int touchSlop;
    private boolean pulling;
    private float downY;

    public PullGesture(View view, TextView bar, Host host) {
        this.view = view;
        this.bar = bar;
        this.host = host;
        // A move shorter than the slop stays a tap or a child's own scrolling.
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /** The host's onInterceptTouchEvent: takes the touch once it is a pull. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
                && host.canPull()) {
            // Only a downward move past the slop starts a pull, and only while the host allows it.
            // The pull lasts until up, cancel or the next down.
            pulling = true;
        }
        return pulling;
    }

    /** The host's onTouchEvent. */
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that no child took come here from their start: they pull once they would have
        // been taken from a child.
        if (!pulling && !onInterceptTouchEvent(ev)) {
            return true;
        }
        // This is half the finger's way and never below 0. A finger 300 px down pulls 150 px, and
        // an upward one pulls 0.
        int pull = (int) Math.max(0, (ev.getY() - downY) / 2);
        boolean far = pull >= bar.getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A negative scroll moves the content down, showing the bar above it.
                view.scrollTo(0, -pull);
                bar.setText(far ? R.string.style_release_refresh : R.string.style_pull_refresh);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // A cancel springs back even past the bar; only an up refreshes.
                if (far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    view.scrollTo(0, -bar.getHeight());
                    bar.setText(R.string.style_refreshing);
                    host.onPullRefresh();
                } else {
                    view.scrollTo(0, 0);
                }
                break;
        }
        return true;
    }

    /** A pull left half-way springs back. */
    public void cancel() {
        pulling = false;
        view.scrollTo(0, 0);
    }
}
