/*
 * When the download service connects, stores its interface on the controller and registers the
 * controller's download listener, so download events start updating the chapter list; a
 * RemoteException is only logged.
 */
package com.tormelin.realvoice;

import android.os.RemoteException;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadConnection;

class DownloadServiceCallback extends DownloadConnection {

	final VoiceChapterController owner;

	DownloadServiceCallback(VoiceChapterController controller) {
		this.owner = controller;
	}

	@Override
	public void onConnected() {
		super.onConnected();
		try {
			owner.downloadService = this.getService();
			owner.downloadService.setCallback(owner.downloadListener);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}
}
