package com.tormelin.realvoice;

/**
 * The voice player: one chapter's audio at a time, its state and progress reported to one listener
 * of each kind. Positions and durations are in ms.
 */
public interface PlayerCore {

	/** Sets the chapter's audio and prepares it; playback waits for start or seekAndPlay. */
	void play(String content, int chapterIndex);

	void start();

	/**
	 * One listener of each kind: setting another replaces the earlier one.
	 */
	void setStateListener(PlayerStateListener listener);

	/**
	 * In ms, like every position here.
	 */
	int getDuration();

	void setBufferListener(PlayerBufferListener listener);

	String getMediaUrl();

	int getChapterIndex();

	void seekAndPlay(int position);

	void pause();

	void resume();

	void seekTo(int position);

	boolean isPlaying();

	int getPosition();

	void release();

	void stop();

	interface PlayerStateListener {
		/** The chapter has no local file, so it streams. */
		void onCacheMissing();

		void onLoadingStart();

		void onLoadingEnd();

		void onPlaying();

		void onPaused();

		void onError(String message);
	}

	/**
	 * ProgressRunnable drives onProgress and onBufferProgress together, once every 1000 ms.
	 */
	interface PlayerBufferListener {
		/** Reported once a second while playing. */
		void onProgress(int position);

		/** How far the audio is loaded, reported with the progress. */
		void onBufferProgress(int position);

		/** The chapter played to its end. */
		void onCompletion();
	}
}
