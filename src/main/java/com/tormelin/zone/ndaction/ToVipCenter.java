/*
 * Opens the VIP member screen for a result through VipMemberActivity.startForResult. The action's
 * parameters are not read; only a null action fails.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.VipMemberActivity;

/**  
 * 功能：跳转会员中心
 * 返回值：0：成功。 -1：失败  
 */
public class ToVipCenter extends ActionParser {

	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler, boolean isBackground) {
		// Unlike most sibling actions, the callback is passed through, not dropped.
		return handle(null, ndAction, handler);
	}

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		if (ndAction == null) {
			return -1;
		}

		// Request code under which the member screen's result returns to the host activity.
		VipMemberActivity.startForResult(getActivity(), 1240);
		return 0;
	}

	@Override
	public String getActionName() {
		return "tovipcenter";
	}
}
