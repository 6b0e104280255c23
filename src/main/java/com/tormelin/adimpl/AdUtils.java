/*
 * Static back end for AdProxyDelegate. It gates support on the platform version and starts a
 * splash ad through the imported SplashAD class, wrapping the caller's SplashCallback in a
 * SplashListener.
 */
package com.tormelin.adimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.ads.SplashCallback;
import com.qq.e.ads.splash.SplashAD;

public class AdUtils {

	public static View createView(Context context, int networkType, String slotId, int viewType) {
		return null;
	}

	public static boolean isSupported() {
		// API level 9 or higher counts as supported.
		return Build.VERSION.SDK_INT >= 9;
	}

	public static void bindView(View view, int networkType, String slotId) {
	}
	
	public static void showSplash(Activity activity, ViewGroup container, View skipContainer, String appId, String posId, SplashCallback callback, int fetchTime) {
		// The SplashAD object is built and then dropped, so this class keeps no handle to it. Its
		// events reach the caller only through the listener.
		new SplashAD(activity, container, skipContainer, appId, posId, new SplashListener(callback), fetchTime);
	}
}
