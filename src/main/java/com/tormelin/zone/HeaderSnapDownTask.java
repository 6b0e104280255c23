package com.tormelin.zone;

import com.tormelin.payment.PayTask;

/**
 * Runnable that hides the store bar once no animation is running; while one is still running it
 * reschedules an open instead.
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
        // an open is retried in 100 ms.
        if (layout.storeBar.getAnimation() != null && !layout.storeBar.getAnimation().hasEnded())
        {
            layout.removeCallbacks(layout.openStoreBarAction);
            layout.removeCallbacks(layout.closeStoreBarAction);
            layout.postDelayed(layout.openStoreBarAction, 100);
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
