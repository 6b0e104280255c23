/*
 * Forwards player events from a VoicePlayer to its listeners and starts or stops its progress
 * updater. The end of loading is reported only while the player is not paused. An error reports
 * its cause's message and then releases the player. Ended playback with play-when-ready calls the
 * buffer listener's onCompletion.
 */
package com.tormelin.realvoice;

import com.tormelin.changdulib.util.Logger;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;

class VoicePlayerListener implements f_2.a_2 {

	final VoicePlayer owner;

	VoicePlayerListener(VoicePlayer player) {
		this.owner = player;
	}

	@Override
	public void a(boolean isLoading) {

		if (owner.listener != null) {
			if (isLoading) {
				owner.listener.onLoadingStart();
			} else {
				if (!owner.paused) {
					owner.listener.onLoadingEnd();
				}
			}
		}

	}

	@Override
	public void a(com.google.android.exoplayer2.v timeline, Object manifest) {

	}

	@Override
	public void a(e_2 error) {
		if (owner.listener != null) {
			Throwable cause = error.getCause();
			cause.getMessage();
			owner.listener.onError(cause.getMessage());
		}
		owner.release();
	}

	// playback states: 1 idle, 3 ready, 4 ended
	@Override
	public void a(boolean playWhenReady, int playbackState) {
		Logger.error("===============playWhenReady====" + playWhenReady + "========================" + playbackState);

		if (playWhenReady) {
			if (playbackState == 4) {
				if (playbackState == 4 && owner.bufferListener != null) {
					owner.bufferListener.onCompletion();
				}
			} else if (playbackState == 1 || playbackState == 3) {
				if (owner.listener != null && !owner.paused) {
					owner.listener.onLoadingEnd();
				}
			}
		}

		// The progress updater is posted one second later only while the player is ready and set
		// to play; any other state removes it. Removing before posting leaves at most one pending
		// copy.
		if (playWhenReady && playbackState == 3) {
			VoicePlayer.handler.removeCallbacks(owner.progressUpdater);
			VoicePlayer.handler.postDelayed(owner.progressUpdater, 1000L);
		} else {
			VoicePlayer.handler.removeCallbacks(owner.progressUpdater);
		}
	}

	@Override
	public void a() {

	}

	@Override
	public void a(com.google.android.exoplayer2.e.af trackGroups, com.google.android.exoplayer2.g.i trackSelections) {

	}
}
