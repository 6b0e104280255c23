package com.tormelin.home;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.zone.BookStoreActivity;

/**
 * The home screen, which the splash opens: a tab bar over the tabs' screens, each an activity of
 * this group. Tab 0 is the bookshelf, tab 1 the book store.
 */
public class Changdu extends ActivityGroup implements View.OnClickListener {

    /**
     * Indexed by tab number, so its order must match tabViews: the shelf label is tab 0, the store
     * label tab 1.
     */
    private static final Class<?>[] TABS = {BookShelfActivity.class, BookStoreActivity.class};

    /** Set while a guide shows over the home screen (GuideManager). */
    public boolean isGuide;

    private FrameLayout content;
    private TextView[] tabViews;
    /**
     * Starts at -1 so that the first setCurrentTab(0) from onCreate isn't skipped as already
     * shown.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        content = (FrameLayout) findViewById(R.id.home_content);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tab_shelf), (TextView) findViewById(R.id.tab_store)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        setCurrentTab(0);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the shelf label selects tab 1.
        setCurrentTab(v == tabViews[0] ? 0 : 1);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /** Shows the tab's screen and marks its label. */
    public void setCurrentTab(int index) {
        // Picking the tab already shown does nothing, so its screen isn't started or attached
        // again.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        // Only one tab's screen is in the content at a time.
        content.removeAllViews();
        if (TABS[index] != null) {
            // The activity id is "tab" plus the index, e.g. "tab1", so each tab keeps its own
            // entry in the local activity manager.
            View tab = getLocalActivityManager().startActivity("tab" + index, new Intent(this, TABS[index]))
                    .getDecorView();
            content.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows tab index of the home that the activity is, or is a tab of. */
    public static void switchTab(Activity activity, int index) {
        // From a tab's own activity getParent() is this group; for any other activity the call
        // does nothing.
        Activity home = activity instanceof Changdu ? activity : activity.getParent();
        if (home instanceof Changdu) {
            ((Changdu) home).setCurrentTab(index);
        }
    }

    /** The shelf's add menu asked for the store: shows the store tab. */
    public void onShelfPopClick() {
        setCurrentTab(1);
    }

    /** The Menu key belongs to the tab's screen. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Activity tab = getLocalActivityManager().getCurrentActivity();
        // Only Menu goes to the tab first; other keys, and a Menu the tab doesn't handle, reach
        // the group.
        if (keyCode == KeyEvent.KEYCODE_MENU && tab != null && tab.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** So does Back: the shelf leaves its folder, then edit mode, then the app. */
    @Override
    public void onBackPressed() {
        Activity tab = getLocalActivityManager().getCurrentActivity();
        if (tab != null) {
            // While a tab is shown, Back never reaches the group: leaving the app is up to the
            // tab.
            tab.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
