package com.tormelin.realvoice.ximalaya;

import android.content.Intent;

import com.tormelin.realvoice.ChapterItem2;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceActionCallback;
import com.tormelin.realvoice.VoiceBookCategoryActivity;

/**
 * The chapter list of an audio platform album (VoiceBookCategoryActivity.startXimalaya). The
 * album's tracks come from the platform's SDK, which the app does not have here, so the list
 * stays empty and there is nothing to play, buy or download.
 */
public class XimalayaChapterController extends VoiceActionCallback<ChapterItem2> {

	final VoiceBookCategoryActivity activity;

	public XimalayaChapterController(VoiceBookCategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIntent(Intent intent) {
		bookName = intent.getStringExtra("bookId");
		chapterName = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_NAME);
		context = intent.getStringExtra(RealVoiceActivity.EXTRA_BOOK_COVER);
		sourceUrl = intent.getStringExtra(RealVoiceActivity.EXTRA_AUTHOR);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(int page, int pageSize) {
	}

	@Override
	public void handleChapterState(ChapterItem2 item) {
	}

	@Override
	public void onChapterReady(ChapterItem2 item, boolean isAutoDowload) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void refresh() {
	}

	@Override
	public void onChapterClicked(ChapterItem2 item) {
	}
}
