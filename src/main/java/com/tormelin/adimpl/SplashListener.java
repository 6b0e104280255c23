/*
 * Adapts the splash library's listener events to the app's SplashCallback, forwarding each event
 * one-to-one with its argument unchanged. Every method checks for null first, so passing a null
 * callback turns all events into no-ops instead of throwing.
 */
package com.tormelin.adimpl;

import com.tormelin.ads.SplashCallback;
import com.qq.e.ads.splash.SplashADListener;

final class SplashListener implements SplashADListener {

	final SplashCallback callback;
	
	SplashListener(SplashCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onADDismissed() {
		if (callback != null)
			callback.onDismissed();
	}

	@Override
	public void onNoAD(int errorCode) {
		if (callback != null)
			callback.onNoAd(errorCode);
	}

	@Override
	public void onADPresent() {
		if (callback != null)
			callback.onPresent();
	}

	@Override
	public void onADClicked() {
		if (callback != null)
			callback.onClick();
	}

	@Override
	public void onADTick(long millisUntilFinished) {
		if (callback != null)
			callback.onTick(millisUntilFinished);
	}
}
