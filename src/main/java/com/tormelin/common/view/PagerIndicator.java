/*
 * setCount rebuilds the dots and clamps the kept index; setIndex recolours each dot through its
 * drawable, so it relies on the dots that setCount made.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page; the dot of the current page is the dark one.
 */
public class PagerIndicator extends LinearLayout {

    private int index;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        removeAllViews();
        // 6 dp in pixels: at density 2 this gives 12 px dots with 6 px margins on each side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Each dot gets its own GradientDrawable, because setIndex colours each dot through
            // its background.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Clamps the old index to 0..count-1: index 4 with 3 dots becomes 2, and no dots give 0.
        setIndex(Math.min(index, Math.max(0, count - 1)));
    }

    public void setIndex(int index) {
        this.index = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == index ? 0xFF555555 : 0xFFCCCCCC);
        }
    }

    public int getIndex() {
        return index;
    }
}
