/*
 * Toggles one book in the activity's shared selection when its view is clicked, marks the view to
 * match, then sets the add-to-shelf button's background by whether anything is selected.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

class BookSelectListener implements View.OnClickListener {
	final BookShelfActivity activity;
	final ProtocolData.Response_8002_Book book;

	BookSelectListener(BookShelfActivity activity,
			ProtocolData.Response_8002_Book book) {
		this.activity = activity;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		// A successful remove means the book was already selected, so this click deselects it.
		if (activity.selectedBooks.remove(book)) {
			v.setSelected(false);
		} else {
			activity.selectedBooks.add(book);
			v.setSelected(true);
		}
		if (activity.selectedBooks.size() == 0) {
			activity.findViewById(R.id.add_to_shelf).setBackgroundResource(
					R.drawable.add_to_bookshelf);
		} else {
			activity.findViewById(R.id.add_to_shelf).setBackgroundResource(
					R.drawable.add_to_shelf_selctor);
		}
	}
}
