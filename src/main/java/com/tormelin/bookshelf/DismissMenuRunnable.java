/*
 * Marks the shelf menu idle again and closes its popup if it is still showing; it is posted once
 * the hide animation ends.
 */
package com.tormelin.bookshelf;

class DismissMenuRunnable implements Runnable {
	final MenuAnimationListener listener;

	DismissMenuRunnable(MenuAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.menu.idle = true;
		if (listener.menu.popupWindow != null
				&& listener.menu.popupWindow.isShowing()) {
			listener.menu.popupWindow.dismiss();
		}
	}
}
