/*
 * Contract between app code and an ad back end: a support check, one-time configuration, creation
 * and binding of ad views by network type and slot, and display of a splash ad into a container.
 */
package com.tormelin.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface AdProxy {

	boolean isSupported();

	void configure(Context context, String appId, String channelId);

	View createView(Context context, int networkType, String slotId, int viewType);

	void bindView(View view, int networkType, String slotId);
	
	void showSplash(Activity activity, ViewGroup container, View skipContainer, String appId, String posId, SplashCallback callback, int fetchTime);
}
