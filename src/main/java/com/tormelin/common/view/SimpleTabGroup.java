/*
 * Gives AbstractTabGroup plain text tabs: each TabItem becomes a new TextView that shows the
 * item's name, with no other styling set here.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tabs that are the texts of their names.
 */
public class SimpleTabGroup extends AbstractTabGroup {

    public SimpleTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected TextView createTabView(TabItem item) {
        TextView tab = new TextView(getContext());
        tab.setText(item.name);
        return tab;
    }
}
