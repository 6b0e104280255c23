/*
 * Shows the page's smiley panel. onClick posts it 100 ms after hiding the keyboard.
 */
package com.tormelin.zone.style;

/**
 * 延迟显示表情
 */
class ShowSmileyTask implements Runnable {
	final BookDetailPage page;

	ShowSmileyTask(BookDetailPage p) {
		page = p;
	}

	@Override
	public void run() {
		page.smileyView.setShow(true);
	}
}
