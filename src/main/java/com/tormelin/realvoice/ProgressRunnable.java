package com.tormelin.realvoice;

import com.tormelin.payment.PayTask;

/**
 * Reports the play and loaded positions once a second; VoicePlayerListener posts it while the
 * player plays and removes it otherwise.
 */
class ProgressRunnable extends PayTask {
	final VoicePlayer owner;

	ProgressRunnable(VoicePlayer player) {
		this.owner = player;
	}

	@Override
	public void run() {
		if (owner.bufferListener != null) {
			owner.bufferListener.onProgress(owner.getPosition());
			owner.bufferListener.onBufferProgress((int) owner.player.p());
		}
		// Reposts itself every 1000 ms, even with no listener set, until it is removed from the
		// handler.
		VoicePlayer.handler.postDelayed(this, 1000L);
	}
}
