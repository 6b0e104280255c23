/*
 * Parses type and bookid from "ndaction:viewbookinfoaction(type=..&bookid=..)" and opens the gift
 * list or the reward list with the book id in a Bundle. A missing type returns -1; other numeric
 * types start nothing but return 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.zone.GiftListActivity;
import com.tormelin.zone.RewardListActivity;

/**
 * Action名(viewbookinfoaction) 
 */
public class ViewBookInfoAction extends ActionParser {
	/**
	 * Compile-time constants, so they can serve as case labels in the switch below.
	 */
	private final int rewardType=1;
	private final int giftType=0;
	private final int reserveType=2;
	
	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		if(ndAction == null) {
			return -1;
		}
		
		// The base handle is not called, and the whole raw URL is lowercased, so bookid and the
		// other values reach the screens in lower case.
		String url = ndAction.getRawUrl().toLowerCase();
		if (url.indexOf("ndaction:viewbookinfoaction(") == 0) {
			url = url.replace("ndaction:viewbookinfoaction(", "");
		}

		// indexOf finds the first ")", so the end is trimmed only when no earlier ")" exists.
		if (url.indexOf(")") == url.length() - 1) {
			url = url.substring(0, url.length() - 1);
		}
		
		// The fixed absolute prefix lets Uri.parse read the remaining text as a query, e.g.
		// "type=1&bookid=9".
		Uri aryUrl = Uri.parse("http://www.baidu.com" + "?" + url);
		String changeType=aryUrl.getQueryParameter("type");
		String bookId=aryUrl.getQueryParameter("bookid");
		
		if (TextUtils.isEmpty(changeType)) {
			return -1;
		}
		
		Intent intent =new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("bookid", bookId);
		intent.putExtras(bundle);
		// A non-numeric type makes Integer.valueOf throw NumberFormatException; 2 matches no case,
		// so nothing starts.
		switch (Integer.valueOf(changeType)) {
		case giftType:
			intent.setClass(getActivity(), GiftListActivity.class);
			getActivity().startActivity(intent);
			break;
		case rewardType:
			intent.setClass(getActivity(), RewardListActivity.class);
			getActivity().startActivity(intent);
			break;

		default:
			break;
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
		return "viewbookinfoaction";
	}

}
