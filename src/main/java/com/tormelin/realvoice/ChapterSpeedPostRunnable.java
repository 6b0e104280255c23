package com.tormelin.realvoice;

/**
 * Hides the clock panel; posted with a delay by ChapterSpeedClickListener.
 */
class ChapterSpeedPostRunnable implements Runnable {
    final ChapterSpeedClickListener parent;

    ChapterSpeedPostRunnable(ChapterSpeedClickListener p) {
        this.parent = p;
    }

    @Override
    public void run() {
        // 延迟200ms后隐藏时钟面板
        parent.activity.hideClockPanel();
    }
}
