/*
 * Launches the messaging app with package "com.tencent.mm" under the "shareto" action name, or
 * shows a toast when it has no launch intent. The action's parameters are not used, and the result
 * is 0 either way.
 */
package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.tormelin.common.ToastUtil;

public class ToWXNdAction extends ActionParser {
	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		if (ndAction == null) {
			return -1;
		}
		ndAction.getRawUrl();

		// Prefers the WebView's context and falls back to the host activity when called without a
		// view.
		Context context = wv != null ? wv.getContext() : getActivity();
		PackageManager pm = context.getPackageManager();
		Intent appIntent = pm.getLaunchIntentForPackage("com.tencent.mm");
		if (appIntent == null) {
			ToastUtil.show("未安装微信应用");
		} else {
			context.startActivity(appIntent);
		}

		// Returns 0 even when the app is missing, so callers cannot detect that case from the
		// code.
		return 0;
	}

	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler,
			boolean isBackground) {
		return handle(null, ndAction, null);
	}

	@Override
	public String getActionName() {
		return "shareto";
	}

}
