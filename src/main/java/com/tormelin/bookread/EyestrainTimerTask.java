/*
 * One-shot task for the eye-strain timer. It posts message 0 to EyestrainManager.handler only if
 * the timer is still marked running and a reading screen is on top.
 */
package com.tormelin.bookread;

import java.util.TimerTask;

class EyestrainTimerTask extends TimerTask {

	final EyestrainScheduler scheduler;
	
	EyestrainTimerTask(EyestrainScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		if ((EyestrainManager.timerRunning)
				&& (EyestrainManager.isReadingScreen())) {
			if (EyestrainManager.handler != null) {
				EyestrainManager.handler.sendEmptyMessage(0);
			}
		}
		// Runs whether or not the message was sent, so the fired timer is cleared and the next
		// startTimer can arm a new one. Timer.cancel from inside its own task lets this run
		// finish.
		EyestrainManager.cancelTimer();
	}
}
