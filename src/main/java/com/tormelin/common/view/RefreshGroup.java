package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Holds a list (its child in the layout): pulled down at the list's top it shows its header bar
 * and asks the listener to refresh, spinning until completeRefresh(). Its error panel, a message
 * in place of the list, shows when the screen asks.
 */
public class RefreshGroup extends FrameLayout implements PullGesture.Host {

    /** Told when a pull asks for a refresh, and how far the header is pulled out. */
    public interface OnHeaderViewRefreshListener {
        void onRefresh();

        void onScrollChanged(int scrollY);
    }

    private final TextView header;
    private final TextView errorPanel;
    private final PullGesture pull;
    private OnHeaderViewRefreshListener listener;
    private int mode;
    private boolean refreshing;

    public RefreshGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = getResources().getDimensionPixelSize(R.dimen.style_refresh_bar_height);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setBackgroundColor(0xFFEEEEEE);
        // Placed a bar's height above the top edge, the header shows only once the group is
        // scrolled down by that much.
        header.setTranslationY(-height);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        errorPanel = new TextView(context);
        errorPanel.setGravity(Gravity.CENTER);
        errorPanel.setTextColor(0xFF666666);
        errorPanel.setVisibility(GONE);
        addView(errorPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The group is both the scrolled view and the host. The header's height is the pull needed
        // to refresh.
        pull = new PullGesture(this, header, this);
    }

    /** Mode bit 1: a pull at the top refreshes. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnHeaderViewRefreshListener(OnHeaderViewRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Hides the header: the refresh is over. */
    public void completeRefresh() {
        refreshing = false;
        scrollTo(0, 0);
    }

    public void setErrorMessage(String message) {
        errorPanel.setText(message);
    }

    public void setNetworkErrorMessage() {
        errorPanel.setText(R.string.network_error);
    }

    public void showErrorPanel() {
        errorPanel.setVisibility(VISIBLE);
    }

    public void hideErrorPanel() {
        errorPanel.setVisibility(GONE);
    }

    /** The list is gone or shows its first row from the top. */
    private boolean isAtTop() {
        // Layout children are added after the constructor, so the last child is the layout's list.
        // Without one it is the error panel, and the pull is allowed.
        View child = getChildAt(getChildCount() - 1);
        AbsListView list = child instanceof AbsListView ? (AbsListView) child : null;
        if (list == null || list.getVisibility() != VISIBLE || list.getChildCount() == 0) {
            return true;
        }
        // The first row's top must be at or below the edge; a partly scrolled first row is not the
        // top.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean canPull() {
        // No new pull starts while refreshing, and only completeRefresh clears the flag.
        return (mode & 1) != 0 && !refreshing && isAtTop();
    }

    @Override
    public void onPullRefresh() {
        refreshing = true;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pull.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pull.onTouchEvent(ev);
    }
}
