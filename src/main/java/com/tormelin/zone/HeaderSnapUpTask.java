package com.tormelin.zone;

import com.tormelin.payment.PayTask;

/**
 * Runnable that snaps the store bar back to its shown position once no animation is running; while
 * one is still running it reschedules a show instead.
 */
class HeaderSnapUpTask extends PayTask
{
    final BookStoreMainLayout layout;
    
    HeaderSnapUpTask(BookStoreMainLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void run()
    {
        // An unfinished animation still owns the bar position, so pending show or hide actions
        // are dropped and a show is retried in 100 ms.
        if (layout.storeBar.getAnimation() != null && !layout.storeBar.getAnimation().hasEnded())
        {
            layout.removeCallbacks(layout.hideStoreBarAction);
            layout.removeCallbacks(layout.showStoreBarAction);
            layout.postDelayed(layout.showStoreBarAction, 100);
            return;
        }
        layout.storeBar.clearAnimation();
        // Only shows the bar when its top margin is still above headerOffset, the fully shown
        // position.
        if (layout.storeBarParams.topMargin < layout.headerOffset)
        {
            layout.showStoreBar();
        }
    }
}
