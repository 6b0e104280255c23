/*
 * Static controller for eye-strain reminders. startTimer hands its decision to EyestrainScheduler
 * on a new thread, which reads the chosen interval from ReadSetting and, if reading is under way,
 * arms a one-shot java.util.Timer. When the timer fires, EyestrainTimerTask sends message 0 to
 * handler if the top activity is still a reading screen, then calls cancelTimer so a later
 * startTimer can arm a new timer. Timer creation and cancelTimer both lock EyestrainManager.class.
 * launchEyestrain opens EyestrainActivity over the current top activity.
 */
package com.tormelin.bookread;

import android.content.Intent;
import android.os.Handler;

import com.tormelin.BaseActivity;
import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;

import java.util.Timer;

public class EyestrainManager {

	/**
	 * Plain flag with a getter and setter. Nothing in this class reads it when deciding to arm the
	 * timer.
	 */
	protected static boolean enabled;

	public static final int DEFAULT_DELAY = 1300;

	public static final long DELAY_OFF = -1L;

	/**
	 * Delays in milliseconds, chosen by index. Index 0 is DELAY_OFF, and the others are 15, 30, 45
	 * and 60 minutes (900000 ms is 15 × 60 × 1000).
	 */
	public static final long[] DELAY_OPTIONS = {-1L, 900000L, 1800000L, 2700000L, 3600000L};

	/**
	 * Set when a timer is armed and cleared by cancelTimer. The timer task checks it before
	 * sending its message.
	 */
	public static boolean timerRunning = false;

	/**
	 * Message 0 goes here when the reminder timer fires.
	 */
	static Handler handler = new EyestrainHandler();

	static Timer timer;

	private static boolean reminderShown = false;

	/**
	 * Each call starts a fresh thread, so the setting read and the reading-screen check run off
	 * the caller's thread.
	 */
	public static void startTimer() {
		new Thread(new EyestrainScheduler()).start();
	}

	/**
	 * Synchronized on the class, the same lock EyestrainScheduler holds, so cancelling cannot
	 * interleave with arming a timer. Calling it with no timer only logs.
	 */
	public static synchronized void cancelTimer() {
		if (timer != null) {
			timerRunning = false;
			timer.cancel();
			timer = null;
		}

		Logger.debug("-- clean timer --");
	}

	public static void launchEyestrain() {
		// With no top activity, nothing is launched. A failed startActivity is printed and
		// swallowed.
		BaseActivity activity = ActivityStack.getInstance().getTopActivity();
		if(activity != null) {
			try {
				activity.startActivity(new Intent(activity, EyestrainActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		EyestrainManager.enabled = enabled;
	}

	public static boolean isReminderShown() {
		return reminderShown;
	}

	public static void setReminderShown(boolean shown) {
		reminderShown = shown;
	}

	/**
	 * True only when the top activity exists, has a non-null type and that type is one of the
	 * listed viewer or reader screens. Every other case is false.
	 */
	public static boolean isReadingScreen() {
		boolean reading = false;
		BaseActivity activity= ActivityStack.getInstance().getTopActivity();

		if (activity != null) {
			ActivityType localActivityType = activity.getActivityType();

			if ((localActivityType != null)
					&& ((localActivityType == ActivityType.text_view)
					|| (localActivityType == ActivityType.text_chapter)
					|| (localActivityType == ActivityType.ro_chapter)
					|| (localActivityType == ActivityType.magazine)
					|| (localActivityType == ActivityType.magazine_online)
					|| (localActivityType == ActivityType.ndbtype1)
					|| (localActivityType == ActivityType.ndbtype1_online)
					|| (localActivityType == ActivityType.html_viewer)
					|| (localActivityType == ActivityType.comic)
					|| (localActivityType == ActivityType.cartoon_online)
					|| (localActivityType == ActivityType.view_image)
					|| (localActivityType == ActivityType.vip_image)
					|| (localActivityType == ActivityType.vip_book_chapter)
					|| (localActivityType == ActivityType.chm_index2)
					|| (localActivityType == ActivityType.chm_viewer2)
					|| (localActivityType == ActivityType.epub_info)
					|| (localActivityType == ActivityType.umd_cartoon_browser)
					|| (localActivityType == ActivityType.image_browser)
					|| (localActivityType == ActivityType.pdf_viewer)
					|| (localActivityType == ActivityType.pdf_info)))
				reading = true;
		}

		return reading;
	}

	public static long getInterval(int index) {
		// Indexes past the end fall back to 0, which is off. For example, index 7 gives
		// DELAY_OPTIONS[0] = -1. A negative index is not clamped and throws
		// ArrayIndexOutOfBoundsException.
		if (index >= DELAY_OPTIONS.length)
			index = 0;
		return DELAY_OPTIONS[index];
	}
}
