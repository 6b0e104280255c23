package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.ximalaya.XimalayaPlayerActivity;

/**
 * Picks an audio-book screen (the voice book player or the album player), where the rest screen
 * can send the reader to listen instead.
 */
class ListenActivityMatcher implements ActivityStack.Matcher {

	final EyestrainActivity activity;

	ListenActivityMatcher(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean matches(BaseActivity candidate) {
		// instanceof also matches subclasses of either player screen.
		return candidate instanceof RealVoiceActivity || candidate instanceof XimalayaPlayerActivity;
	}
}
