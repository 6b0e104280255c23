/*
 * Deletes the given shelf items off the UI thread, folders and books through separate ShelfHandler
 * calls, then reloads the shelf and refreshes the adapter if any deletion succeeded.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

class DeleteBooksTask extends AsyncTask<Object, Boolean, Object> {
	final BookShelfActivity activity;
	final List items;
	
	DeleteBooksTask(BookShelfActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		boolean b = false;
		for(BookShelfUtils.BookShelfItem item : (List<BookShelfUtils.BookShelfItem>)items) {
			if(item.isDirectory()) {
				// With |= the result stays true once any item succeeds, a later failure does not
				// reset it, and an empty list yields false.
				b |= ShelfHandler.getInstance().deleteFolder((Context) activity, item);
			} else {
				b |= ShelfHandler.getInstance().deleteBook(activity, item);
			}
		}
		return b;
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		if(o != null && Boolean.valueOf(o.toString()).booleanValue()) {
			if(activity.shelfLoader != null) {
				activity.shelfLoader.reload();
			}
			if(activity.shelfAdapter != null) {
				activity.shelfAdapter.notifyDataSetChanged();
			}
		}
	}
}
