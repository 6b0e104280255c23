/*
 * When the animation ends, fixes the store bar's top margin at headerOffset minus topBarHeight,
 * the margin HeaderSnapDownTask treats as already hidden; start and repeat do nothing.
 */
package com.tormelin.zone;

import android.view.animation.Animation;

class SnapDownAnimListener implements Animation.AnimationListener
{
    final BookStoreMainLayout layout;
    
    SnapDownAnimListener(BookStoreMainLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        layout.applyTopMargin(layout.headerOffset - layout.topBarHeight, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
