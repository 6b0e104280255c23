package com.tormelin.zone;

import com.tormelin.payment.PayTask;

/**
 * Runnable that hides the store bar once no animation is running; while one is still running it
 * reschedules a hide instead.
 */
class HeaderSnapDownTask extends PayTask
{
    final BookStoreMainLayout layout;
    
    HeaderSnapDownTask(BookStoreMainLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void run()
    {
        // An unfinished animation still owns the bar position, so pending actions are dropped and
        // a hide is retried in 100 ms.
        if (layout.storeBar.getAnimation() != null && !layout.storeBar.getAnimation().hasEnded())
        {
            layout.removeCallbacks(layout.hideStoreBarAction);
            layout.removeCallbacks(layout.showStoreBarAction);
            layout.postDelayed(layout.hideStoreBarAction, 100);
            return;
        }
        layout.storeBar.clearAnimation();
        // The hidden position is headerOffset - topBarHeight; hiding only happens while the bar
        // sits below it.
        if (layout.storeBarParams.topMargin > layout.headerOffset - layout.topBarHeight)
        {
            layout.hideStoreBar();
        }
    }
}
