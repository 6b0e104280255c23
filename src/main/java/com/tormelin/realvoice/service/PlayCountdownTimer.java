/*
 * Sleep timer owned by a VoiceBinder, which shows the remaining time in the UI and, on finish,
 * winds the service down.
 */
package com.tormelin.realvoice.service;

import android.os.CountDownTimer;

import com.tormelin.realvoice.receiver.MediaPlayReceiver;

class PlayCountdownTimer extends CountDownTimer {

	final VoiceManagerService.VoiceBinder owner;

	PlayCountdownTimer(VoiceManagerService.VoiceBinder owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (null != owner.service.callback)
			owner.service.callback.showClockTip(String.valueOf(millisUntilFinished / 1000L));
	}

	@Override
	public void onFinish() {
		if (null != owner.service.callback) {
			owner.service.callback.showClockTip("");
			// With a UI attached, progress is saved and the tip cleared. Without one, the binder
			// stops the service. The play state broadcast and stopSelf run in both cases.
			owner.service.saveProgress();
		} else {
			owner.stopService();
		}
		MediaPlayReceiver.notifyPlayState(owner.service, true);

		owner.service.stopSelf();
	}

};
