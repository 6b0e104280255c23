/*
 * Registers the "shareweixin" action name and does nothing with it. handle forwards to
 * handleWithoutView with isBackground false, which returns -1 without touching the action or the
 * callback.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

/**
 * 功能：旧的微信分享入口，不做任何处理
 * 
 * 格式：ndaction:shareweixin()
 * 
 * 返回值：始终返回 -1
 */
public class WXEntryNdAction extends ActionParser {
	@Override
	public String getActionName() {
		
		return "shareweixin";
	}

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {

		return handleWithoutView(ndAction, handler, false);
	}

	@Override
	protected int handleWithoutView(final NdAction ndAction,
			ActionCallback handler, boolean isBackground) {

		return -1;
	}

}
