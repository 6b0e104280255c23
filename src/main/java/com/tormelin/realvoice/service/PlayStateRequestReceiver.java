/*
 * Answers broadcast requests about playback. Operation 0, which is also the default when the extra
 * is missing, reports the current book's play state and progress only while the player is playing.
 * Operation 1 stops the service through the binder when the request names no book or names this
 * one. The comparison ignores case, so an id differing only in letter case still matches.
 */
package com.tormelin.realvoice.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;

class PlayStateRequestReceiver extends RequestPlayStateReceiver {

	final VoiceManagerService service;

	PlayStateRequestReceiver(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (AppConfig.DEBUG) {
			Logger.error("============================================" + intent.getAction());
		}
		int type = intent.getIntExtra("com.tormelin.media.request.opera", 0);
		String id = intent.getStringExtra("com.tormelin.media.request.id");

		if (type == 0) {
			if (null != service.player) {
				if (service.player.isPlaying()) {
					MediaPlayReceiver.notifyPlayState(context, service.bookKey(), true);
					// The action link is built from the book id and the constant 1, the same way
					// PlayerBufferHandler builds it.
					String url = String.format(VoiceManagerService.actionUrlFormat, service.bookId, 1);
					// Position and duration are converted from milliseconds to whole seconds, so
					// 65400 ms is sent as 65.
					MediaPlayReceiver.sendProgress(service, service.bookKey(), service.bookInfo.bookName, service.bookInfo.cover, url,
							service.player.getPosition() / 1000, service.player.getDuration() / 1000);
				}
			}
		} else if (type == 1) {
			if (TextUtils.isEmpty(id) || service.bookKey().equalsIgnoreCase(id)) {
				if (service.binder != null)
					service.binder.stopService();
			}
		}
	}
};
