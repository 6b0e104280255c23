/*
 * Clicks on the menu's root view start the hide animation only when the menu is idle, so a hide
 * already running is not restarted.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewGroup;

class MenuRootClickListener implements View.OnClickListener {
	final ShelfMenu menu;
	final ViewGroup rootGroup;

	MenuRootClickListener(ShelfMenu menu, ViewGroup rootGroup) {
		this.menu = menu;
		this.rootGroup = rootGroup;
	}

	@Override
	public void onClick(View v) {
		if (menu.idle)
			rootGroup.startAnimation(menu.hideAnimation);
	}
}
