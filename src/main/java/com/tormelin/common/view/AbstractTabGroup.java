package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one of them selected: a tap on another tab selects it and tells the listener.
 * Subclasses make the tabs' views; the tab setters style the tabs already set.
 */
public abstract class AbstractTabGroup extends LinearLayout {

    public static class TabItem {
        public final String name;

        public TabItem(String name) {
            this.name = name;
        }
    }

    /** Told which tab became the selected one. */
    public abstract static class TabSelectListener {
        public abstract void onTabChanged(AbstractTabGroup tabGroup, int index);
    }

    private TabSelectListener listener;
    private int selectedIndex;
    private boolean changeTabAnim;

    public AbstractTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that shows tab item. */
    protected abstract TextView createTabView(TabItem item);

    /**
     * Replaces every tab.
     */
    public void setTabs(TabItem... tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = createTabView(tabs[i]);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab already selected does nothing, so the listener isn't told
                    // again.
                    if (index != selectedIndex) {
                        setSelectedTabIndex(index, true);
                    }
                }
            });
            // Each tab is as wide as its content and as tall as the row.
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // The first tab is selected without telling the listener.
        setSelectedTabIndex(0, false);
    }

    public void setOnTabChangeListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedTabIndex() {
        return selectedIndex;
    }

    /** Selects tab index and tells the listener. */
    public void setSelectedTabIndex(int index) {
        setSelectedTabIndex(index, true);
    }

    /** Selects tab index; the listener is told only when notify is set. */
    public void setSelectedTabIndex(int index, boolean notify) {
        // The index isn't checked. One out of range selects no tab but is still stored and passed
        // to the listener.
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        // The fade runs only when the listener is to be told and the tab exists.
        if (notify && changeTabAnim && index < getChildCount()) {
            getChildAt(index).startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
        if (notify && listener != null) {
            listener.onTabChanged(this, index);
        }
    }

    /** The tabs' text size in sp. */
    public void setTabTextSize(int size) {
        // Every child is cast to TextView, since each tab comes from createTabView().
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(size);
        }
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPadding(left, top, right, bottom);
        }
    }

    public void setTabGravity(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setGravity(gravity);
        }
    }

    /** The tabs' text colours, by state (selected or not). */
    public void setTabTitleColorStateListResource(ColorStateList colors) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(colors);
        }
    }

    public void setTabTitleColorStateListResource(int resId) {
        setTabTitleColorStateListResource(getResources().getColorStateList(resId));
    }

    public void setTabBackgroundResource(int resId) {
        // The drawable is copied for each tab by setTabBackgroundDrawable().
        setTabBackgroundDrawable(getResources().getDrawable(resId));
    }

    /** The drawable between the tabs, padding px at its ends. */
    public void setTabDividerResource(int resId, int padding) {
        setDividerDrawable(getResources().getDrawable(resId));
        // The dividers go only between tabs, none before the first or after the last.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerPadding(padding);
    }

    /** Whether a tab selected from then on fades in. */
    public boolean isChangeTabAnim() {
        return changeTabAnim;
    }

    public void setChangeTabAnim(boolean changeTabAnim) {
        this.changeTabAnim = changeTabAnim;
    }

    /** Whether every tab takes taps. */
    public boolean isEnabledAllTab() {
        for (int i = 0; i < getChildCount(); i++) {
            // One disabled tab makes this false. With no tabs it is true.
            if (!getChildAt(i).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    public void setEnabledAllTab(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    /** Each tab gets its own copy of the background, so that it shows the tab's own state. */
    public void setTabBackgroundDrawable(Drawable drawable) {
        for (int i = 0; i < getChildCount(); i++) {
            // mutate() keeps a change to one copy, such as its alpha, off the others.
            getChildAt(i).setBackground(drawable.getConstantState().newDrawable().mutate());
        }
    }
}
