/*
 * Mirrors player state into the UI callback, the notification and media broadcasts. The UI's
 * "pause" state means playing and "start" means stopped. The errored flag links the events:
 * onError sets it, and onLoadingStart, onPaused and onPlaying clear it. This keeps an onLoadingEnd
 * that follows an error from switching the UI to playing.
 */
package com.tormelin.realvoice.service;

import com.tormelin.common.ToastUtil;
import com.tormelin.realvoice.RealVoiceActivity.PlaybackState;
import com.tormelin.realvoice.PlayerCore.PlayerStateListener;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class PlayerStateHandler implements PlayerStateListener {

	final VoiceManagerService service;
	boolean errored;

	PlayerStateHandler(VoiceManagerService service) {
		this.service = service;
	}

	@Override
	public void onCacheMissing() {
	}

	@Override
	public void onLoadingStart() {
		errored = false;
		// The update is skipped when the service already reports loadding.
		if (service.playbackState != PlaybackState.loadding && null != service.callback)
			service.callback.setPlayState(PlaybackState.loadding);
	}

	@Override
	public void onLoadingEnd() {
		// The update is also skipped when the service is already in the pause (playing) state.
		if (!errored && service.playbackState != PlaybackState.pause) {
			if (null != service.callback)
				service.callback.setPlayState(PlaybackState.pause);
		}
	}

	@Override
	public void onPaused() {
		errored = false;
		if (null != service.callback)
			service.callback.setPlayState(PlaybackState.start);

		service.updateNotification(false);
		MediaPlayReceiver.notifyPlayState(service.getApplicationContext(), true);
	}

	@Override
	public void onPlaying() {
		errored = false;
		if (null != service.callback)
			service.callback.setPlayState(PlaybackState.pause);

		service.updateNotification(true);
		MediaPlayReceiver.notifyPlayState(service.getApplicationContext(), service.bookKey(), true);
	}

	@Override
	public void onError(String message) {
		errored = true;
		if (null != service.callback) {
			service.callback.hideLoading();
			service.callback.setPlayState(PlaybackState.start);
		}
		MediaPlayReceiver.notifyPlayState(service.getApplicationContext(), true);

		ToastUtil.show(message);

		// Clearing prepared means EarphoneUnplugHandler will no longer call pause on this player.
		service.prepared = false;
		service.notificationHelper.hide();
	}
};
