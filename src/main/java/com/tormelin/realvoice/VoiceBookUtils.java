/*
 * Static helpers for voice books: they build per-book cache file paths and add a voice book to the
 * shelf. Both path helpers create the directory voice/<bookId> under the external cache directory
 * when it is missing, then return a path inside it. startCoverLoad runs a CoverLoadTask, which
 * pulls the cover and then calls addVoiceBookToShelf with the bitmap.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookNameUtils;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.bookshelf.ShelfHandler;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.util.ClickUtil;

import java.io.File;

public class VoiceBookUtils {
	/**
	 * This is the cache path for one page of the chapter list, keyed by book, page size and page
	 * index; book b with size 100 and page 3 gives voice/b/b_100_3.
	 */
	public static String getVoiceCachePath(Context context, String bookId, int pageSize, int pageIndex) {
		File voiceCacheDir = new File(context.getExternalCacheDir(), "voice/" + bookId);
		if (!voiceCacheDir.exists()) {
			voiceCacheDir.mkdirs();
		}
		File cacheFile = new File(voiceCacheDir.getAbsolutePath(), bookId + "_" + pageSize + "_" + pageIndex);
		return cacheFile.getAbsolutePath();
	}

	public static File getBuyInfoFile(Context context, String bookId, String chapterIndex) {
		File voiceCacheDir = new File(context.getExternalCacheDir(), "voice/" + bookId);
		if (!voiceCacheDir.exists()) {
			voiceCacheDir.mkdirs();
		}
		// There is one purchase-info file per chapter; chapter 7 of book b is voice/b/b_buyinfo_7.
		File cacheFile = new File(voiceCacheDir.getAbsolutePath(), bookId + "_buyinfo_" + chapterIndex);
		return cacheFile;
	}

	public static void startCoverLoad(Context context, String strPath, int bookTypeID, String bookFilePath,
			String sourceUrl, String formatPercent, String bookShow, String oarNetBookId, String listBookInfo) {
		// bookShow is the argument handed to execute, so it is the source the cover is pulled
		// from.
		new CoverLoadTask(context, strPath, bookTypeID, bookFilePath, sourceUrl, formatPercent, bookShow, oarNetBookId,
				listBookInfo).execute(bookShow);
	}

	public static BookShelfUtils.BookShelfItem addVoiceBookToShelf(String strPath, int bookTypeID, String bookFilePath,
			String sourceUrl, String formatPercent, String bookShow, Bitmap bitmap, String oarNetBookId,
			String listBookInfo) {
		BookShelfUtils.BookShelfItem myItem = null;
		// Nothing is added and null is returned unless both sourceUrl and bookShow are non-empty.
		if (!TextUtils.isEmpty(sourceUrl) && !TextUtils.isEmpty(bookShow)) {
			String voiceRoot = StorageUtils.getCurrentPath();
			if(!TextUtils.isEmpty(voiceRoot)) {
				// A current path equal to the primary path selects the primary path, and any other
				// non-empty one selects the secondary path; an empty current path is kept as it
				// is.
				if(voiceRoot.equals(StorageUtils.getPrimaryPath())) {
					voiceRoot = StorageUtils.getPrimaryPath();
				}else {
					voiceRoot = StorageUtils.getSecondaryPath();
				}
			} 			
			// The book file is <root><strPath>/<bookFilePath>/<sourceUrl>.ndl.
			File file = new File(voiceRoot + strPath + File.separator + bookFilePath, sourceUrl + ".ndl");

			myItem = new BookShelfUtils.BookShelfItem(file.getAbsolutePath());
			myItem.addTime = System.currentTimeMillis();

			myItem.state = BookShelfUtils.ItemState.NONE;
			myItem.bookFilePath = bookFilePath;
			myItem.folder = "书架";
			myItem.displayName = BookNameUtils.getDisplayName(myItem.path);
			myItem.listBookInfo = listBookInfo;
			myItem.sourceUrl = sourceUrl;
			myItem.bookShow = bookShow;
			myItem.oarNetBookId = oarNetBookId;
			myItem.bookTypeID = bookTypeID;
			myItem.formatPercent = formatPercent;
			myItem.pageOffset = 0;
			myItem.charOffset = 0;
			myItem.viewer = 0;
			myItem.charset = 0;

			// The item is handed to the shelf handler with its cover, then saved, and then the
			// bookshelf gate is marked.
			ShelfHandler.getInstance().addItem(myItem, bitmap);
			BookShelfUtils.saveItem(myItem, true);
			ClickUtil.markGate(ClickUtil.GateTarget.BookShelf);
		}
		return myItem;
	}

}
