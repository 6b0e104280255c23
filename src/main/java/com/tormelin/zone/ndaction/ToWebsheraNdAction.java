/*
 * Handles the "webshare" action name. After the base handling it strips the "ndaction:webshare("
 * prefix and a final ")" from the raw URL into a local string, and then reports 0.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

public class ToWebsheraNdAction extends ActionParser {

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		if (ndAction == null) {
			return -1;
		}
		String url = ndAction.getRawUrl();
		// The prefix is removed only when the raw URL starts with it; replace would also remove
		// later copies.
		if (url.indexOf("ndaction:webshare(") == 0) {
			url = url.replace("ndaction:webshare(", "");
		}

		// indexOf finds the first ")", so the end is trimmed only when no earlier ")" exists, e.g.
		// "a(b))" is left as is.
		if (url.indexOf(")") == url.length() - 1) {
			url = url.substring(0, url.length() - 1);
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
		return "webshare";
	}
}
