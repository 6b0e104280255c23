/*
 * A ViewPager subclass that adds only the XML inflation constructor, so layouts can name it.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;

import changdu.android.support.v4.view.ViewPager;

/**
 * The store's pager of tab pages.
 */
public class StyleViewPager extends ViewPager {

    public StyleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
