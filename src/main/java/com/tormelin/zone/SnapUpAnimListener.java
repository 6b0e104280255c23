/*
 * When the animation ends, fixes the store bar's top margin at headerOffset, the margin at which
 * HeaderSnapUpTask no longer shows the bar; start and repeat do nothing.
 */
package com.tormelin.zone;

import android.view.animation.Animation;

class SnapUpAnimListener implements Animation.AnimationListener
{
    final BookStoreMainLayout layout;
    
    SnapUpAnimListener(BookStoreMainLayout layout)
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
        layout.applyTopMargin(layout.headerOffset, false);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
