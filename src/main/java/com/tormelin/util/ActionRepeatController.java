/*
 * Process-wide throttle for repeated UI actions, keyed by an action id such as a view's hash plus
 * a window in milliseconds. checkAndRecord runs under one static lock. It returns false while an
 * earlier record for that id is still inside its window, and otherwise records the id again.
 * Records live in a lazily created singleton. Its DestroyThread drops the singleton and all
 * records once no call arrives during one sleep period.
 */
package com.tormelin.util;

import com.tormelin.changdulib.util.Logger;

import java.util.ArrayList;

public class ActionRepeatController {

    /**
     * Windows above this, or of 0 or less, are treated as bad input, and the action is allowed.
     */
    public static final int MAX_DELAY = 20000;
    public static final int DEFAULT_DELAY = 1000;
    /**
     * new Integer(0) makes a distinct object, so this lock is not shared with the cached
     * Integer.valueOf(0).
     */
    final static Integer LOCK = new Integer(0);
    static ActionRepeatController INSTANCE = null;
    /**
     * The release thread's sleep period; every call raises it, so a change between sleeps shows
     * activity.
     */
    private long interval = DEFAULT_DELAY;
    private ArrayList<ActionRecord> records = null;

    private ActionRepeatController() {
        records = new ArrayList<ActionRecord>();
        records.clear();
        Logger.debug("ViewActionRepeatControllor Create");
    }

    /**
     * 用于记录用户操作的Action,delay用于对应button的过滤间隔
     */
    public static void recordAction(int actionID, int delay) {
        synchronized (LOCK) {
            getInstance().adjustInterval(delay);
            getInstance().incrementInterval();
            // Uses the same LOCK-plus-id key as checkAndRecord, so both share entries; unlike
            // checkAndRecord, it does not bound-check delay and returns nothing.
            ActionRecord record = getInstance().findRecord(LOCK, actionID);
            if (null == record) {
                ActionRecord newRecord = getInstance().newRecord(LOCK, actionID, delay);
                getInstance().addRecord(newRecord);
            } else {
                if (record.isExpired()) {
                    record.refreshTimestamp();
                    record.setDelay(delay);
                }
            }
        }
    }

    /**
     * 检查Action是否会过滤。如过滤则为false，否则为true
     */
    public static boolean isEnabledWithDelay(int actionID, int delay) {
        return checkAndRecord(LOCK, actionID, delay);
    }

    public static boolean isEnabled(int actionID) {
        return checkAndRecord(LOCK, actionID, DEFAULT_DELAY);
    }

    public static boolean isEnabledLong(int actionID) {
        return checkAndRecord(LOCK, actionID, 2000);
    }

    /**
     * Returns true for bad input, a new id or an expired record, and false only while a record is
     * unexpired. With a 2000 ms delay: a call at t=0 records, t=1500 gives false, and t=2100 gives
     * true and restarts the window. Blocked calls keep the old timestamp.
     */
    private static boolean checkAndRecord(Object obj, int actionID, int delay) {
        synchronized (LOCK) {
            boolean result = true;
            if (delay <= 0 || obj == null || delay > MAX_DELAY) {
                Logger.error("isActionEnable error input");
            } else {
                // Both steps mark activity for DestroyThread before the lookup.
                getInstance().adjustInterval(delay);
                getInstance().incrementInterval();
                ActionRecord record = getInstance().findRecord(obj, actionID);
                if (null == record) {
                    ActionRecord newRecord = getInstance().newRecord(obj, actionID, delay);
                    getInstance().addRecord(newRecord);
                } else {
                    if (record.isExpired()) {
                        record.refreshTimestamp();
                        record.setDelay(delay);
                    } else {
                        result = false;
                        Logger.debug("obj.hashCode() : " + obj.hashCode() + " actionID: " + actionID + " check disable ");
                    }
                }
            }
            return result;
        }
    }

    public static boolean hasInstance() {
        return INSTANCE != null;
    }

    public static void releaseInstance() {
        // The next call creates a new instance and thread, and the old thread stops once INSTANCE
        // no longer matches it.
        INSTANCE = null;
    }

    /**
     * Lazily creates the singleton and starts its release thread. It runs inside LOCK when called
     * from checkAndRecord or recordAction.
     */
    private static ActionRepeatController getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new ActionRepeatController();
            INSTANCE.startDestroyThread();
        }
        return INSTANCE;
    }

    /**
     * 按照Button的delay，动态调整自动释放时间
     */
    private void adjustInterval(int delay) {
        // Keeps interval at least twice the largest delay seen, so records outlive their windows
        // before release; a delay of 3000 gives at least 6000. It never shrinks.
        if (delay * 2 > interval) {
            interval = delay * 2;
        }
    }

    private final void incrementInterval() {
        // A one-step bump per call, so DestroyThread sees any call as a larger interval.
        interval++;
    }

    final boolean isIntervalGreater(long l) {
        return INSTANCE.getInterval() > l;
    }

    final long getInterval() {
        return interval;
    }

    private void startDestroyThread() {
        new DestroyThread(this).start();
    }

    private ActionRecord newRecord(Object obj, int actionID, int delay) {
        return new ActionRecord(obj, actionID, delay);
    }

    private ActionRecord findRecord(Object obj, int actionID) {
        // A linear scan; entries are never removed one by one, and the list is dropped only with
        // the instance.
        int size = records.size();
        for (int i = 0; i < size; i++) {
            if (records.get(i).matches(obj, actionID))
                return records.get(i);
        }
        return null;
    }

    private void addRecord(ActionRecord record) {
        if (record != null && records != null)
            records.add(record);
    }

    class ActionRecord {

        public int actionID;
        public int delay;
        public Object target;
        public long timestamp = 0;

        public ActionRecord(Object target, int actionID, int delay) {
            super();
            this.target = target;
            this.actionID = actionID;
            this.delay = delay;
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isReleased() {
            return target == null;
        }

        public boolean matches(Object obj, int action) {
            return (target == obj && actionID == action);
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void refreshTimestamp() {
            this.timestamp = System.currentTimeMillis();
        }

        public boolean isExpired() {
            // Expired only once strictly more than delay ms have passed since the last allowed
            // call.
            return isReleased() || (System.currentTimeMillis() - timestamp) > (delay);
        }
    }

}
