/*
 * Forwards a click on the shelf's add-book button to the menu, ignoring repeat clicks on the same
 * view within one second.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.util.ActionRepeatController;

class AddBookClickListener implements View.OnClickListener {
	final ShelfMenu menu;
	
	AddBookClickListener(ShelfMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void onClick(View v) {
		if (!ActionRepeatController.isEnabledWithDelay(v.hashCode(), 1000)) {
			return;
		}
		
		menu.onAddBookClick();
	}
}
