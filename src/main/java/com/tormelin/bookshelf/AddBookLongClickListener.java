/*
 * Swallows long presses on the add-book button: onLongClick does nothing and returns true, which
 * marks the event as handled.
 */
package com.tormelin.bookshelf;

import android.view.View;

class AddBookLongClickListener implements View.OnLongClickListener {
	final ShelfMenu menu;
	
	AddBookLongClickListener(ShelfMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
