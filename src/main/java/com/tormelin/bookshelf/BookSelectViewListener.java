/*
 * Toggles a book in the activity's shared selection list on click, showing the state on a given
 * ImageView rather than on the clicked view, then updates the add-to-shelf button.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

class BookSelectViewListener implements View.OnClickListener {
	final BookShelfActivity activity;
	final ProtocolData.Response_8002_Book book;
	final ImageView imageView;

	BookSelectViewListener(BookShelfActivity activity,
			ProtocolData.Response_8002_Book book, ImageView imageView) {
		this.activity = activity;
		this.book = book;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v) {
		if (activity.selectedBooks.remove(book)) {
			imageView.setSelected(false);
		} else {
			activity.selectedBooks.add(book);
			imageView.setSelected(true);
		}
		// An empty selection shows the plain add_to_bookshelf background; one or more selected
		// books switch to the selector drawable.
		if (activity.selectedBooks.size() == 0) {
			activity.findViewById(R.id.add_to_shelf).setBackgroundResource(
					R.drawable.add_to_bookshelf);
		} else {
			activity.findViewById(R.id.add_to_shelf).setBackgroundResource(
					R.drawable.add_to_shelf_selctor);
		}
	}
}
