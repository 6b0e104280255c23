/*
 * Tracks the menu's hide animation: the menu is not idle while it runs, and 10 ms after it ends a
 * runnable marks it idle and dismisses the popup.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.view.animation.Animation;

class MenuAnimationListener implements Animation.AnimationListener {
	final ShelfMenu menu;

	MenuAnimationListener(ShelfMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		menu.idle = false;
	};

	@Override
	public void onAnimationEnd(Animation animation) {
		new Handler().postDelayed(new DismissMenuRunnable(this), 10);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
}
