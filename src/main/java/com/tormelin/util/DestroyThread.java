/*
 * Background watchdog that drops the ActionRepeatController singleton when it goes idle. On each
 * pass, under LOCK, it compares the current interval with the value seen on the last pass. An
 * unchanged value means no call came in during the sleep, so INSTANCE is cleared and the loop
 * ends. Otherwise it sleeps for the new interval.
 */
package com.tormelin.util;

import com.tormelin.changdulib.util.Logger;

class DestroyThread extends Thread {
    final ActionRepeatController repeatController;

    DestroyThread(ActionRepeatController repeatController) {
        this.repeatController = repeatController;
    }

    @Override
    public void run() {
        if (null != ActionRepeatController.INSTANCE) {
            Logger.debug("startDestoryThread begin");
            long current = -1;
            while (true) {
                synchronized (ActionRepeatController.LOCK) {
                    // A controller released by a caller is no longer watched; a new one has its own
                    // thread.
                    if (ActionRepeatController.INSTANCE != repeatController) {
                        break;
                    }
                    // The first pass only captures the interval.
                    if (-1 == current) {
                        current = ActionRepeatController.INSTANCE.getInterval();
                    } else {
                        // Suppose 4001 was captured and two calls arrived during the sleep; then
                        // 4003 exceeds 4001 and the instance is kept. With no calls the values are
                        // equal, and the instance is released.
                        if (ActionRepeatController.INSTANCE.isIntervalGreater(current)) {
                            current = ActionRepeatController.INSTANCE.getInterval();
                        } else {
                            current = 0;
                            Logger.debug("ViewActionRepeatControllor INSTANCE release !");
                            ActionRepeatController.INSTANCE = null;
                        }
                    }
                }
                // current is 0 only after a release, so the loop exits outside the lock.
                if (current <= 0) {
                    break;
                }
                try {
                    Thread.sleep(current);
                } catch (InterruptedException e) {
                    Logger.error(e);
                }
            }
            Logger.debug("startDestoryThread end");
        }
    }

}
