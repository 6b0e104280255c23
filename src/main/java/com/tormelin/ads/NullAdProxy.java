/*
 * Do-nothing AdProxy: configuration, binding and splash display all return at once, and no view is
 * ever created. No SplashCallback event is fired.
 */
package com.tormelin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NullAdProxy implements AdProxy {

	@Override
	public void configure(Context context, String appId, String channelId) {
	}

	@Override
	public View createView(Context context, int networkType, String slotId, int viewType) {
		return null;
	}

	@Override
	public void bindView(View view, int networkType, String slotId) {
	}

	@Override
	public boolean isSupported() {
		// Reports support even though every other method does nothing, so callers that check
		// isSupported still go ahead.
		return true;
	}
	
	@Override
	public void showSplash(Activity activity, ViewGroup container, View skipContainer, String appId, String posId, SplashCallback callback, int fetchTime) {
	}

}
