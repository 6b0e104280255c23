/*
 * Asks the download service, on a background thread, to pause one chapter's download by its
 * downloadId under group 19, the same value startDownload uses as the type. A RemoteException is
 * only printed.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

class PauseDownloadTask extends AsyncTask<Void, Void, Void> {

	final VoiceChapterController owner;
	final ChapterItem chapter;

	PauseDownloadTask(VoiceChapterController controller, ChapterItem item) {
		super();
		owner = controller;
		chapter = item;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			owner.downloadService.pauseDownload(19, chapter.downloadId);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
}
