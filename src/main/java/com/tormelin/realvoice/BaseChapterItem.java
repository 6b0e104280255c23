package com.tormelin.realvoice;

/**
 * A row of a voice book's chapter list: the chapter's data and its download state.
 */
public abstract class BaseChapterItem<T> {
	public T data;
	/** 1 not downloaded, 2 downloading, 3 waiting, 4 paused, 5 finished. */
	public int state;
	/** Download percent while state is 2. */
	public int progress;
	/**
	 * The id this chapter's download is known by to the download service; pause and resume pass
	 * it.
	 */
	public String downloadId;
	/** The chapter the player is on. */
	public boolean current;
	/** The current chapter while the player plays. */
	public boolean playing;

	public abstract int getPrice();
}
