/*
 * Saves the selected online books to the shelf. In the background it picks the storage folder,
 * finds an unused .ndl name for each book, creates its online record and writes the file. Before
 * and after, it shows and hides a waiting indicator, clears the selection and switches to the
 * first tab with a shelf refresh.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.online.OnlineBookHelper;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;
import java.io.IOException;

class SaveBooksTask extends AsyncTask<Void, Integer, Boolean> {
	
	final BookShelfActivity activity;

	SaveBooksTask(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showWaiting(1);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		String path = StorageUtils.getCurrentPath();
		// A non-empty current path becomes the primary path when it equals it and the secondary
		// path otherwise; an empty path is used as it is.
		if (!TextUtils.isEmpty(path)) {
			if (path.equals(StorageUtils.getPrimaryPath())) {
				path = StorageUtils.getPrimaryPath();
			} else {
				path = StorageUtils.getSecondaryPath();
			}
		}

		for (int i = 0; i < activity.selectedBooks.size(); i++) {
			ProtocolData.Response_8002_Book book = activity.selectedBooks.get(i);

			// pick a file name that is not taken yet
			File file = new File(path, activity.selectedBooks.get(i).bookName + ".ndl");
			String name = book.bookName;
			int n = 0;
			// E.g. with Foo.ndl and Foo1.ndl present, n reaches 2, so the file becomes Foo2.ndl
			// and bookName becomes Foo2.
			while (file.exists()) {
				n++;
				file = new File(path, name + n + ".ndl");
				// The stored name takes the same counter as the file name.
				book.bookName = name + n;
			}

			// A book whose resolved file lies outside the storage folder, e.g. a name containing
			// ../, is skipped.
			if (!isInFolder(path, file)) {
				continue;
			}

			OnlineBookHelper.createBook(false, book.bookName,
					String.valueOf(book.bookId), 5, book.readOnlineHref, -1, 0,
					false, null);

			BookShelfUtils.saveBookFile(file);

		}

		// Returns true even when books were skipped; onPostExecute does not read the result.
		return true;
	}

	private static boolean isInFolder(String folder, File file) {
		try {
			// Canonical paths resolve .. and links, and the trailing separator keeps /books from
			// matching /books2.
			String basePath = new File(folder, "").getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		activity.selectedBooks.clear();
		activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
		Changdu.switchTab(activity, 0);
		activity.hideWaiting();
		activity.refreshShelf(true);
	}

}
