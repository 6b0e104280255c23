package com.tormelin.realvoice;

/**
 * Hides the clock panel; posted with a delay by SleepTimerClickListener.
 */
class ClockPanelHideRunnable implements Runnable {
    final SleepTimerClickListener parent;

    /**
     * Holds the listener only to reach its activity when it runs.
     */
    ClockPanelHideRunnable(SleepTimerClickListener p) {
        this.parent = p;
    }

    @Override
    public void run() {
        // 延迟200ms后隐藏时钟面板
        parent.activity.hideClockPanel();
    }
}
