/*
 * Copies the action's parameter to the clipboard when the target messaging app can be launched,
 * then hands a listener to an install watcher. When the app is missing it only shows a toast. The
 * result is 0 in both cases.
 */
package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.ClipboardManager;
import android.webkit.WebView;

import com.tormelin.common.ToastUtil;

public class ToCopyWxNdAction extends ActionParser {
	/**
	 * Toast text shown when the package below has no launch intent.
	 */
	private final String notInstalledMessage = "未安装微信应用";
	/**
	 * Package whose launch intent decides which branch runs.
	 */
	private final String wechatPackage = "com.tencent.mm";

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		if (ndAction == null) {
			return -1;
		}
		String rawUrl = ndAction.getParam();

		// Prefers the WebView's context and falls back to the host activity when the call comes
		// through handleWithoutView.
		Context context = wv != null ? wv.getContext() : getActivity();
		PackageManager pm = context.getPackageManager();
		Intent appIntent = pm.getLaunchIntentForPackage(this.wechatPackage);
		// A null launch intent means the package is not installed or has no launchable activity.
		if (appIntent == null) {
			ToastUtil.show(this.notInstalledMessage);
		} else {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Uses the android.text clipboard manager, so the parameter is stored as plain text.
			clipboard.setText(rawUrl);

			// The watcher is not stored here; the listener gets this action, the context and the
			// launch intent.
			new WechatInstallWatcher(context, new WechatInstallListener(this,
					context, appIntent));
		}

		return 0;
	}

	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler,
			boolean isBackground) {
		return handle(null, ndAction, null);
	}

	@Override
	public String getActionName() {
		return "copywx";
	}

}
