/*
 * Resolves the parameter through BookManager and UrlUtil and then loads it. Inside
 * ShowInfoBrowserActivity with a WebView it loads in place; otherwise ClickUtil.openUrl opens it.
 * The result is always 0.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.common.BookManager;
import com.tormelin.common.UrlUtil;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;

public class VisitNdAction extends ActionParser {
	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);

		// ndAction must be non-null here; there is no guard before getParam.
		String sUrl = ndAction.getParam();
		sUrl = BookManager.resolveBookUrl(sUrl);
		// An empty result skips resolving and building but is still passed on to loadUrl or
		// openUrl below.
		if (!TextUtils.isEmpty(sUrl)) {
			sUrl = UrlUtil.resolveUrl(getActivity(), sUrl);
			sUrl = UrlUtil.buildUrl(sUrl);
		}

		// 已在内部浏览器中则直接在当前页面加载
		if (wv != null
				&& getActivity() instanceof ShowInfoBrowserActivity) {
			// Requires both a WebView and the browser activity; a handleWithoutView call with a
			// null view goes to openUrl.
			wv.loadUrl(sUrl);
		} else {
			ClickUtil.openUrl(getActivity(), sUrl);
		}

		return 0;
	}

	@Override
	public String getActionName() {
		return "visit";
	}
}
