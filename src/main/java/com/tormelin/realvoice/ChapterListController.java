package com.tormelin.realvoice;

import android.content.Intent;

/**
 * Base of the chapter-list screen's controllers: loads pages of chapters and turns taps on them
 * into downloads or plays; T is the chapter item type.
 */
public abstract class ChapterListController<T extends BaseChapterItem> {
	/**
	 * Book details for subclasses to fill; they stay null until set.
	 */
	protected String author;
	protected String bookId;
	protected String bookName;
	protected String bookCover;
	public abstract void onStart();
	public abstract void loadPage(int page, int pageSize);
	public abstract void onIntent(Intent intent);
	/**
	 * Default selection handling only triggers refresh(); subclasses override to do more.
	 */
	public void startDownload(T item){
		// A subclass that overrides this must call refresh() itself to keep the list redrawn.
		refresh();
	};
	public abstract void handleChapterState(T item);
	public abstract void onChapterReady(T item, boolean isAutoDowload);
	public abstract void onStop();
	public abstract void onPause();
	public abstract void refresh();
	public abstract void onChapterClicked(T item);
}
