package com.tormelin.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tormelin.BaseActivity;

import java.util.ArrayList;

/**
 * The app's screens that are open, the one resumed last on top: what the eye-strain rest looks
 * at. The application registers it when it starts, and hears of its screens through it.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /** Picks a screen out of the stack. */
    public interface Matcher {
        boolean matches(BaseActivity activity);
    }

    /**
     * A stack exists even before register(), so getInstance() never returns null.
     */
    private static ActivityStack instance = new ActivityStack();

    private final ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /** A new stack for the application that starts, told of each of its screens. */
    public static void register(Application application) {
        // Replaces the stack; screens held by an earlier one are not carried over.
        instance = new ActivityStack();
        application.registerActivityLifecycleCallbacks(instance);
    }

    /** Drops the screens that are closing or closed. */
    public synchronized void update() {
        // Walks from the end so that removals do not shift the indexes still to visit.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
                activities.remove(i);
            }
        }
    }

    /** The screen resumed last, or null. */
    public synchronized BaseActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The topmost screen that the matcher picks, or null. */
    public synchronized BaseActivity findActivity(Matcher matcher) {
        // The matcher runs while the stack is locked, so it should return quickly.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (matcher.matches(activities.get(i))) {
                return activities.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // Only BaseActivity screens are listed; others are ignored here.
        if (activity instanceof BaseActivity) {
            // Removed first, so a screen is listed once and moves to the top when it is resumed
            // again.
            activities.remove(activity);
            activities.add((BaseActivity) activity);
        }
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Removing a screen that is not listed does nothing.
        activities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
