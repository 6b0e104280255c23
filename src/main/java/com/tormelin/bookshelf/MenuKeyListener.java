/*
 * Starts the menu's hide animation when Back goes down while the menu is idle, and returns false
 * so the key event still reaches other handlers.
 */
package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

class MenuKeyListener implements View.OnKeyListener {
	final ShelfMenu menu;
	final ViewGroup rootGroup;

	MenuKeyListener(ShelfMenu menu, ViewGroup rootGroup) {
		this.menu = menu;
		this.rootGroup = rootGroup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN))
			if (menu.idle) {
				rootGroup.startAnimation(menu.hideAnimation);
			}
		return false;
	}
}
