package com.tormelin.realvoice;

import android.content.Context;

/**
 * Holds the one voice player that the service plays with and the chapter list asks.
 */
public class VoicePlayerHolder {

	private static PlayerCore player;

	/** The shared player, made on first use. */
	public static synchronized PlayerCore getPlayer(Context context) {
		if (player == null) {
			// The application context keeps the shared player from holding on to whichever screen
			// or service asked first.
			player = new VoicePlayer(context.getApplicationContext());
		}
		return player;
	}

	/** Releases the shared player; the next getPlayer makes a new one. */
	public static synchronized void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
