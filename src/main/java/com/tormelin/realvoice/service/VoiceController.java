/*
 * Declares the control surface the voice player screen uses to drive the playback service. It also
 * declares the callback interface through which the service pushes loading, progress, chapter,
 * dialog, shelf and sleep-timer state back to the screen. VoiceManagerService.VoiceBinder
 * implements the controller. The screen registers itself with setCallback, and the service then
 * reports to it.
 */
package com.tormelin.realvoice.service;

import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceDialogs;

public interface VoiceController {
	int getChapterIndex();

	/**
	 * Requests audio focus and starts the player directly, without checking whether a chapter was
	 * prepared.
	 */
	void requestFocusAndPlay();
	
    void abandonFocus();
	
	void requestCurrentChapter();

	/**
	 * Makes the given chapter current and either plays it or goes through the buy or voice-file
	 * path, depending on its license flag.
	 */
	void addChapterInfo(ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo);

	void scheduleCoverTask(int delayMillis);

	void cancelCoverTask();
	
	boolean isPlaying();

	BookInfo getBookInfo();
	
	ChapterList getChapters();
	
	void togglePlay();

	void stopService();

	void setCallback(VoiceCallback callback);

	void enterBackground();

	/**
	 * The sleep time is the chosen minutes times 1000; times 60 it gives the milliseconds to play.
	 */
	void setSleepTimer(int sleepTime);

	/**
	 * quality indexes the current chapter's voiceInfos entry, and playback restarts at the live or
	 * saved position.
	 */
	void playAtQuality(int quality);

	void previous();

	void saveCurrentPosition();

	void leaveBackground();

	void next();

	void seekTo(int fullProgress);

	String getVoiceUrl();

	String getBookId();

	public interface VoiceCallback {
		void showLoading();

		void setBufferProgress(int position);
		
		void setProgress(int duration, int position);

		void addToShelf(BookShelfUtils.BookShelfItem item);

		void setPlayState(RealVoiceActivity.PlaybackState state);

		void showDialog(VoiceDialogs.VoiceDialogCallback wifiTip);

		void setBookData(BookInfo bookinfo, ChapterList chapters);

		void updateChapters(ChapterList chapters);

		void showClockTip(String tip);

		/**
		 * The second flag receives isLastChapter from the service, which blocks moving forward.
		 */
		void updateNavButtons(boolean disablePrevious, boolean disableNext);
		
		void hideLoading();

		void setChapterIndex(int chapterIndex);

		void showChapterList(ChapterList chapters);

		void showMessage(String message);

		void dismissDialog();

		void showChapter(ChapterList chapters);
	}
}
