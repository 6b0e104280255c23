/*
 * Decides, on the thread startTimer creates, whether a reminder timer should run. It cancels any
 * timer when the interval is off or the top screen is not a reader. Otherwise it arms one only if
 * none exists.
 */
package com.tormelin.bookread;

import com.tormelin.setting.ReadSetting;

import java.util.Timer;

final class EyestrainScheduler implements Runnable {

	@Override
	public void run() {
		// One decision at a time, so two quick startTimer calls can't both create a timer.
		synchronized (EyestrainManager.class) {
			// The saved setting is mapped through getInterval, so an out-of-range index counts as
			// off.
			int delayIndex = ReadSetting.getInstance().getEyestrainIndex();

			// Checking for off first means a -1 delay never reaches Timer.schedule, which rejects
			// negative delays.
			if (EyestrainManager.getInterval(delayIndex) == EyestrainManager.DELAY_OFF
					|| !EyestrainManager.isReadingScreen()) {
				EyestrainManager.cancelTimer();
			} else if (EyestrainManager.timer == null) {

				// An existing timer is left alone, so repeated calls keep the first countdown
				// instead of restarting it.
				EyestrainManager.timerRunning = true;
				try {
					// A new named Timer thread is created per arming. For example, index 2
					// schedules the task once, 1800000 ms (30 minutes) later.
					EyestrainManager.timer = new Timer("eyestrain_timer_" + System.currentTimeMillis());
					EyestrainManager.timer.schedule(new EyestrainTimerTask(this),
							EyestrainManager.getInterval(delayIndex));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
