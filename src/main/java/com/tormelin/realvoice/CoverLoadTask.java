/*
 * Fetches a book cover on a background thread, then adds the voice book to the shelf with it. The
 * source comes from the first argument given to execute and is pulled synchronously at 100 by 100.
 * The resulting bitmap is passed on the UI thread, with the shelf fields captured at construction,
 * to VoiceBookUtils.addVoiceBookToShelf.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tormelin.common.data.DrawablePuller;

final class CoverLoadTask extends AsyncTask<String, Void, Bitmap> {
	final Context context;
	final String strPath;
	final int bookTypeID;
	final String bookFilePath;
	final String sourceUrl;
	final String formatPercent;
	final String bookShow;
	final String oarNetBookId;
	final String listBookInfo;

	CoverLoadTask(Context context, String strPath, int bookTypeID, String bookFilePath, String sourceUrl,
			String formatPercent, String bookShow, String oarNetBookId, String listBookInfo) {
		this.context = context;
		this.strPath = strPath;
		this.bookTypeID = bookTypeID;
		this.bookFilePath = bookFilePath;
		this.sourceUrl = sourceUrl;
		this.formatPercent = formatPercent;
		this.bookShow = bookShow;
		this.oarNetBookId = oarNetBookId;
		this.listBookInfo = listBookInfo;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadCoverBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onCoverLoaded(result);
	}

	protected Bitmap loadCoverBitmap(String... params) {
		return DrawablePuller.getInstance().pullDrawabeSync(context, params[0], 100, 100);
	}

	protected void onCoverLoaded(Bitmap bitmap) {
		// oarNetBookId serves as a format pattern here, filled with bookFilePath and then
		// bookShow.
		VoiceBookUtils.addVoiceBookToShelf(strPath, bookTypeID, "" + bookFilePath, sourceUrl, formatPercent, bookShow,
				bitmap, String.format(oarNetBookId, bookFilePath, bookShow), listBookInfo);
	}
}
