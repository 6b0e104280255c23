/*
 * Opens the circle account screen for a result and marks the caller as "circle". The parameters of
 * the action are not read; only a null action makes it fail.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.circle.CircleAccountActivity;

/** 
 * 跳转圈子帐号页面
 */
public class ToCircleAccountAction extends ActionParser{

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		if (ndAction == null) {
			return -1;
		}
		
		Intent intent = new Intent(getActivity(), CircleAccountActivity.class);
		intent.putExtra("from", "circle");
		// Same request code as the phone-binding action, so a result handler cannot tell the two
		// launches apart by code alone.
		getActivity().startActivityForResult(intent, 349474);
		return 0;
	}

	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler,boolean isBackground) {
		return handle(null, ndAction, null);
	}

	@Override
	public String getActionName() {
		return "topromoteaccount";
	}

}
