/*
 * Receives splash ad events, which SplashListener forwards from the splash library.
 */
package com.tormelin.ads;

public interface SplashCallback {

	public void onClick();

	public void onDismissed();

	public void onNoAd(int errorCode);

	public void onPresent();

	public void onTick(long millisUntilFinished);
}
