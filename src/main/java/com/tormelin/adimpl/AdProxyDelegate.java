/*
 * Exposes the ads layer through the AdProxy interface by forwarding view creation, view binding,
 * the support check and splash display to the static helpers in AdUtils. Configuration is the only
 * call it handles itself.
 */
package com.tormelin.adimpl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ads.AdProxy;
import com.tormelin.ads.SplashCallback;

public class AdProxyDelegate implements AdProxy {

	@Override
	public void configure(Context context, String appId, String channelId) {
		// Only the channel id is kept; the context and appId are ignored, and showSplash takes its
		// own appId on every call.
		AdConfig.channel = channelId;
	}

	@Override
	public View createView(Context context, int networkType, String slotId, int viewType) {
		return AdUtils.createView(context, networkType, slotId, viewType);
	}

	@Override
	public void bindView(View view, int networkType, String slotId) {
		AdUtils.bindView(view, networkType, slotId);
	}

	@Override
	public boolean isSupported() {
		return AdUtils.isSupported();
	}

	@Override
	public void showSplash(Activity activity, ViewGroup container, View skipContainer, String appId, String posId, SplashCallback callback, int fetchTime) {
		AdUtils.showSplash(activity, container, skipContainer, appId, posId, callback, fetchTime);
	}
}
