/*
 * Carries one chapter purchase attempt between ChapterBuyer and its callers as a mutable bean.
 * ChapterBuyer creates a new one per attempt, copies in the chapter, book and chapter list, then
 * records the outcome: a state code from its constants, the local file path, the download or pay
 * URL, the amount owed and any server message. It also keeps the recharge popup, so
 * BuyDialogCallback, holding the same instance, can dismiss it.
 */
package com.tormelin.purchase;

import android.widget.PopupWindow;

import com.tormelin.zone.novelzone.BookInfo;
import com.tormelin.zone.novelzone.ChapterItem;

import java.io.Serializable;

public class BuyState implements Serializable {
	private static final long serialVersionUID = 1414126630815712321L;

	/** 需要付费时置为true **/
	public boolean paid = false;

	// 以下是返回的内容
	/** 付费url，状态为需要付费时 **/
	private String payUrl;
	/** 书籍需要付费阅读 **/
	private boolean needPayment;
	/** 服务器返回的提示信息 **/
	private String errorMessage;
	/** 文件路径，需要读取文件等状态 **/
	private String filePath;
	/** 下载地址 **/
	private String downloadUrl;
	/** 购买状态，取值见ChapterBuyer中的常量 **/
	private int state;
	private String title;
	private String subtitle;
	/**
	 * Set only for logged-in charged chapters: the chapter price when not yet bought, 0 when
	 * bought.
	 */
	private int balance;
	private boolean ready;

	// 以下是插入的内容
	private String bookId;
	private String chapterId;
	/**
	 * Present on every state ChapterBuyer returns except NO_MATCH; the retry and download helpers
	 * read the book id and file name from it.
	 */
	private ChapterItem chapter;
	/**
	 * Filled only for charged chapters.
	 */
	private ChapterItem[] chapters;
	private BookInfo book;

	private int cost;

	private String sourceUrl;
	private PopupWindow dialogWindow;
	/** The recharge popup ChapterBuyer built; BuyDialogCallback.onFinish dismisses it. */
	private PopupWindow popupWindow;

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public final PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public final void setPopupWindow(PopupWindow out) {
		this.popupWindow = out;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getBookId() {
		return bookId;
	}

	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public final String getChapterId() {
		return chapterId;
	}

	public final void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public final String getSourceUrl() {
		return sourceUrl;
	}

	public final void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public final int getCost() {
		return cost;
	}

	public final void setCost(int cost) {
		this.cost = cost;
	}

	public final ChapterItem getChapter() {
		return chapter;
	}

	public final void setChapter(ChapterItem chapter) {
		this.chapter = chapter;
	}

	public final ChapterItem[] getChapters() {
		return chapters;
	}

	public final void setChapters(ChapterItem[] chapters) {
		this.chapters = chapters;
	}

	public final BookInfo getBook() {
		return book;
	}

	public final void setBook(BookInfo book) {
		this.book = book;
	}

	/**
	 * For charged chapters it starts as the local download path; a DOWNLOADED result replaces it
	 * with the unzipped content path.
	 */
	public final String getFilePath() {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * 0 until ChapterBuyer assigns one of its constants.
	 */
	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final int getBalance() {
		return balance;
	}

	public final void setBalance(int balance) {
		this.balance = balance;
	}

	public final PopupWindow getDialogWindow() {
		return dialogWindow;
	}

	public final void setDialogWindow(PopupWindow dialogWindow) {
		this.dialogWindow = dialogWindow;
	}

	/**
	 * For bought chapters this is the server URL with its file name URL-encoded.
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * Set only together with PAY_URL, with all whitespace already removed.
	 */
	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	/**
	 * Copied from the book for charged chapters; true when no book was given.
	 */
	public boolean isNeedPayment() {
		return needPayment;
	}

	public void setNeedPayment(boolean needPayment) {
		this.needPayment = needPayment;
	}

	/**
	 * The server's errMsg, kept only after a bought chapter downloads and unzips.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
