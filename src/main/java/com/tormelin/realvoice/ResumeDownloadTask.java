/*
 * Asks the download service, on a background thread, to resume one chapter's download by its
 * downloadId under group 19, passing two empty strings as the other arguments. A RemoteException
 * is only printed.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

class ResumeDownloadTask extends AsyncTask<Void, Void, Void> {

	final VoiceChapterController owner;
	final ChapterItem chapter;

	ResumeDownloadTask(VoiceChapterController controller, ChapterItem item) {
		super();
		owner = controller;
		chapter = item;

	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			owner.downloadService.resumeDownload(19, chapter.downloadId, "", "");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
}
