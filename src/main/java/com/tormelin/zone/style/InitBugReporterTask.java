/*
 * Creates the page's BugReporter and registers the page as its callback. initViews posts it 1000
 * ms after construction.
 */
package com.tormelin.zone.style;

import com.tormelin.bugs.BugReporter;

class InitBugReporterTask implements Runnable {
	final BookDetailPage page;

	InitBugReporterTask(BookDetailPage p) {
		this.page = p;
	}

	@Override
	public void run() {
		page.bugReporter = new BugReporter(page.activity);
		page.bugReporter.setCallback(page);
	}
}
