/*
 * Shows the time left until endTime, ticking each second by reposting a Runnable to itself until
 * nothing is left.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * The time left, as hh:mm:ss, counting down each second until it reaches 0.
 */
public class CountdownView extends TextView {
    private long endTime;
    private final Runnable tick = new CountdownTick(this);

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down millis from now. */
    public void start(long millis) {
        // Negative millis clamp to 0, so the view shows 00:00:00 and stops at once.
        endTime = System.currentTimeMillis() + Math.max(0, millis);
        // Drops a pending tick, so a restart never runs two chains of ticks.
        removeCallbacks(tick);
        update();
    }

    void update() {
        // Rounds up: 1500 ms left shows 00:00:02, and 3725 s shows 01:02:05.
        long seconds = Math.max(0, (endTime - System.currentTimeMillis() + 999) / 1000);
        setText(String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (seconds > 0) {
            postDelayed(tick, 1000);
        }
    }

    static class CountdownTick implements Runnable {
        final CountdownView view;

        CountdownTick(CountdownView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.update();
        }
    }
}
