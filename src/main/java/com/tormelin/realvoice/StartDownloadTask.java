/*
 * Submits a prepared DownloadData to the download service on a background thread. The service must
 * already be connected, since downloadService is used without a null check. A RemoteException is
 * only printed.
 */
package com.tormelin.realvoice;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.tormelin.download.DownloadData;

class StartDownloadTask extends AsyncTask<Void, Void, Void> {

	final VoiceChapterController owner;
	final DownloadData downloadData;

	StartDownloadTask(VoiceChapterController controller, DownloadData data) {
		super();
		owner = controller;
		downloadData = data;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			owner.downloadService.addDownload(downloadData);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
}
