/*
 * Routes in-app broadcasts to a reading screen. Static send methods build an intent with one of
 * five actions and broadcast it through the application context, so a send is not addressed to any
 * particular screen. Each instance turns a received action into a call on the TextViewerActivity
 * it was built with. register creates an instance, subscribes it to all five actions and stores it
 * under the activity's hash code. unregister looks it up by that key, so it must be given the same
 * activity object.
 */
package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.bookread.text.readfile.ChapterInfo;
import com.tormelin.changdulib.util.Logger;
import android.text.TextUtils;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ndaction.NdActionHandler;

public class BookReadReceiver extends BroadcastReceiver {
	/**
	 * Screen that handles every received action; fixed at construction.
	 */
	private TextViewerActivity activity;

	public static final String ACTION_JUMP = "com.tormelin.text.read.jump";

	public static final String ACTION_INVALIDATE = "com.tormelin.text.read.invalidate";

	/** 章节解锁 */
	public static final String ACTION_LOCK_CHAPTER = "com.tormelin.text.read.lock.chapter";

	public static final String ACTION_LOCK_CHAPTER_RELOAD = "com.tormelin.text.read.lock.chapter_reload";

	public static final String ACTION_CHAPTER_REWARD = "com.tormelin.text.read.chapter.reward";

	public final static String EXTRA_ND_ACTION = "ND_ACTION";
	public final static String EXTRA_BOOK_CHAPTER_INFO = "BOOK_CHAPTER_INFO";

	/**
	 * Receivers keyed by activity hash code, so unregister can find the instance that register
	 * created without the activity keeping a reference to it.
	 */
	static SparseArray<BookReadReceiver> receivers = new SparseArray<BookReadReceiver>();

	public BookReadReceiver(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
		case ACTION_JUMP: {
			String ndAction = intent.getStringExtra(EXTRA_ND_ACTION);
			// A missing or empty ndAction is ignored, so sendJump(null) posts a broadcast that
			// does nothing.
			if (!TextUtils.isEmpty(ndAction)) {
				NdActionHandler.from(activity).execute(null, ndAction, null, null, true);
			}
		}
			break;
		case ACTION_INVALIDATE:
			activity.refreshReader();
			break;
		case ACTION_LOCK_CHAPTER: {
			ChapterInfo chapterInfo = (ChapterInfo) intent.getSerializableExtra(EXTRA_BOOK_CHAPTER_INFO);
			// A chapter extra that is missing is ignored rather than passed to the activity.
			if (chapterInfo != null) {
				activity.lockChapter(chapterInfo);
			}
		}
			break;
		case ACTION_LOCK_CHAPTER_RELOAD:

			activity.reloadLockedChapter();
			break;
		case ACTION_CHAPTER_REWARD:

			activity.requestChapterPraise();
			break;
		}
	}

	public static void sendJump(String ndAction) {
		Intent intent = new Intent(ACTION_JUMP);
		intent.putExtra(EXTRA_ND_ACTION, ndAction);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendInvalidate() {
		Intent intent = new Intent(ACTION_INVALIDATE);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void register(TextViewerActivity activity) {
		if (AppConfig.DEBUG) {
			Logger.error("activity:" + activity);
		}

		BookReadReceiver receiver = new BookReadReceiver(activity);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_JUMP);
		filter.addAction(ACTION_INVALIDATE);
		filter.addAction(ACTION_LOCK_CHAPTER);
		filter.addAction(ACTION_LOCK_CHAPTER_RELOAD);
		filter.addAction(ACTION_CHAPTER_REWARD);
		ClickUtil.registerPrivateReceiver(activity, receiver, filter);

		// Registering the same activity twice overwrites this entry, so unregister can only reach
		// the later receiver.
		int hashCode = activity.hashCode();
		receivers.put(hashCode, receiver);
	}

	public static void unregister(TextViewerActivity activity) {
		if (AppConfig.DEBUG) {
			Logger.error("activity:" + activity);
		}

		int hashCode = activity.hashCode();
		BookReadReceiver receiver = receivers.get(hashCode);
		if (receiver != null) {
			// The entry is deleted after unregistering, so a second unregister for the same
			// activity finds nothing and does nothing.
			activity.unregisterReceiver(receiver);
			receivers.delete(hashCode);
		}
	}

	public static void sendLockChapter(ChapterInfo chapterInfo) {
		Intent intent = new Intent(ACTION_LOCK_CHAPTER);
		intent.putExtra(EXTRA_BOOK_CHAPTER_INFO, chapterInfo);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendLockChapterReload() {
		Intent intent = new Intent(ACTION_LOCK_CHAPTER_RELOAD);
		ApplicationInit.appContext.sendBroadcast(intent);
	}

	public static void sendChapterReward() {
		if (AppConfig.DEBUG) {
			Logger.error("requestChapterPraise...");
		}

		Intent intent = new Intent(ACTION_CHAPTER_REWARD);
		ApplicationInit.appContext.sendBroadcast(intent);
	}
}
