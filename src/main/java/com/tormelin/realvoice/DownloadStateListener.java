/*
 * Maps download-service events onto the controller's chapter items and asks the activity to redraw
 * the changed row. Each per-item event finds the first item whose downloadId equals the event's
 * childCode. It sets that item's state (2 downloading, 3 waiting, 4 paused or stopped, 5 finished)
 * and stops searching. A list change instead rescans every item on a background task. Events are
 * ignored once onPause has cleared the activity, or while no chapter list exists.
 */
package com.tormelin.realvoice;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormelin.download.IDownloadCallback;

class DownloadStateListener implements IDownloadCallback {

	final VoiceChapterController owner;

	DownloadStateListener(VoiceChapterController controller) {
		this.owner = controller;
	}

	@Override
	public IBinder asBinder() {
		return null;
	}

	@Override
	public void onDownloadInfo(int groupCode, String childCode, long startPosition, long totalSize) throws RemoteException {
		// ignore
	}

	@Override
	public void onPaused(int groupCode, String childCode) throws RemoteException {
		if (owner.activity == null || owner.chapters == null) {
			return;
		}

		for (ChapterItem item : owner.chapters) {
			if (childCode.equals(item.downloadId)) {
				item.state = 4;
				owner.notifyChapterUpdated(item);
				break;
			}
		}

	}

	@Override
	public void onFinished(int groupCode, String childCode) throws RemoteException {
		if (owner.activity == null || owner.chapters == null) {
			return;
		}

		for (ChapterItem item : owner.chapters) {
			if (childCode.equals(item.downloadId)) {
				item.state = 5;
				owner.notifyChapterUpdated(item);
				break;
			}
		}
	}

	@Override
	public void onDownloadSize(int groupCode, String childCode, long downloadSize) throws RemoteException {

	}

	@Override
	public void onProgress(int groupCode, String childCode, int progress) throws RemoteException {
		if (owner.activity == null || owner.chapters == null) {
			return;
		}

		for (ChapterItem item : owner.chapters) {
			// A paused item stays paused, so a progress event arriving after the pause cannot flip
			// it back to downloading.
			if (childCode.equals(item.downloadId) && item.state != 4) {
				// Integer division by 10, so a reported 735 becomes 73.
				item.progress = progress / 10;
				item.state = 2;
				owner.notifyChapterUpdated(item);
				break;
			}
		}
	}

	@Override
	public void onListChanged() throws RemoteException {

		if (owner.activity == null || owner.chapters == null) {
			return;
		}

		// Rebuilds every item's state from the stored download list and the cache files, instead
		// of updating a single item.
		owner.new ChapterStateTask(owner.activity, owner.chapters).execute();
	}

	@Override
	public void onRemoved(int groupCode, String childCode) throws RemoteException {

	}

	@Override
	public void onStopped(int groupCode, String childCode) throws RemoteException {
		if (owner.activity == null || owner.chapters == null) {
			return;
		}

		for (ChapterItem item : owner.chapters) {
			if (childCode.equals(item.downloadId)) {
				item.state = 4;
				owner.notifyChapterUpdated(item);
				break;
			}
		}
	}

	@Override
	public void onStarted(int groupCode, String childCode) throws RemoteException {
		if (owner.activity == null || owner.chapters == null) {
			return;
		}

		for (ChapterItem item : owner.chapters) {
			if (childCode.equals(item.downloadId)) {
				item.state = 2;
				owner.notifyChapterUpdated(item);
				break;
			}
		}
	}

	@Override
	public void onWaiting(int groupCode, String childCode) throws RemoteException {
		if (owner.activity == null || owner.chapters == null) {
			return;
		}

		for (ChapterItem item : owner.chapters) {
			if (childCode.equals(item.downloadId)) {
				item.state = 3;
				owner.notifyChapterUpdated(item);
				break;
			}
		}
	}
}
