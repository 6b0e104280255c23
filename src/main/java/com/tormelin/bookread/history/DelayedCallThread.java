/*
 * Thread that waits two seconds while holding ReadHistory.lock and then calls ReadHistory.record
 * with its stored arguments plus fixed values -1, 0 and an empty string. Since the sleep happens
 * inside the lock, other code synchronized on ReadHistory.lock waits at least that long.
 */
package com.tormelin.bookread.history;

import com.tormelin.changdulib.util.Logger;

final class DelayedCallThread extends Thread {

	final boolean silent;
	final String title;
	final String path;
	final int position;
	final String label;
	final boolean reload;
	
	DelayedCallThread(boolean silent, String title, String path, int position, String label, boolean reload) {
		this.silent = silent;
		this.title = title;
		this.path = path;
		this.position = position;
		this.label = label;
		this.reload = reload;
	}

	@Override
	public void run() {
		synchronized (ReadHistory.lock) {
			try {
				sleep(2000L);
			} catch (InterruptedException e) {
				// An interrupt only cuts the wait short. The error is logged and the record still
				// happens.
				Logger.error(e);
			}

			ReadHistory.record(silent, title, path, position,
					label, -1, 0, reload, "");

		}
	}
}
