/*
 * Serializable record of one book: title, author, cover, path, url, chapter, summary, timestamp
 * and progress. Each of the nine fields has a getter and setter with no checks, so any of the
 * String fields may be null. None of the fields is transient, so all nine are written by Java
 * serialization.
 */
package com.tormelin.bookread.history;

import java.io.Serializable;

public class BookEntry implements Serializable {

	private String title;
	private String author;
	private String cover;
	private String path;
	private String url;
	private String chapter;
	private String summary;
	private long timestamp;
	/**
	 * Accessors for progress, whose field is declared after them. Declaration order has no effect
	 * on behaviour.
	 */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	private int progress;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
