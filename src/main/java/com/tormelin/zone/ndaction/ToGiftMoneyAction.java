/*
 * Opens the gift money details screen as a plain launch with no extras. It shares its target
 * screen with the "togiftaccount" action but answers to its own action name.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;

/** 
 * 跳转到礼券页面
 */
public class ToGiftMoneyAction extends ActionParser {
	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		if (ndAction == null) {
			return -1;
		}
		
		Intent intent = new Intent(getActivity(), GiftMoneyDetailsActivity.class);
		// Started with startActivity, so no result returns to the caller.
		getActivity().startActivity(intent);
		return 0;
	}

	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler,
			boolean isBackground) {
		// Same path without a WebView; the callback is dropped.
		return handle(null, ndAction, null);
	}

	@Override
	public String getActionName() {
		return "togiftmoney";
	}
}
