/*
 * Receives position and buffered-position callbacks for a VoicePlayer and does nothing with them.
 */
package com.tormelin.realvoice;

class PlayerProgressListener implements com.google.android.exoplayer2.h.a.d.a_2 {
	final VoicePlayer owner;

	PlayerProgressListener(VoicePlayer player) {
		this.owner = player;
	}

	@Override
	public void a(long position, long bufferedPosition) {

	}
}
