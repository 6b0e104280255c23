/*
 * Reads id, type and imgurl from the action's parameter and opens one of two player screens. Type
 * 1 passes the id as a book id; type 2 passes it as a numeric album id together with the image
 * URL.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.ximalaya.XimalayaPlayerActivity;

/**
 *	格式：ndaction:tovoiceplayer(id=?&type=?&imgurl=?)
 *	参数说明：type：1 打开 RealVoiceActivity；2 喜马拉雅播放页，id 为专辑ID
 */
public class ToVoicePlayer extends ActionParser {
	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler, boolean isBackground) {
		return handle(null, ndAction, handler);
	}

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		// ndAction must be non-null; there is no guard here and the base handle is not called.
		String url = ndAction.getParam();
		Uri uri;
		if (URLUtil.isNetworkUrl(url)) {
			uri = Uri.parse(url);
		} else {
			// Prefixing a fixed absolute address and "?" lets Uri.parse read a bare query string,
			// e.g. "id=7&type=2&imgurl=x" becomes readable by key.
			uri = Uri.parse("http://www.baidu.com" + "?" + url);
		}

		String id = uri.getQueryParameter("id");
		String type = uri.getQueryParameter("type");
		String imgUrl = uri.getQueryParameter("imgurl");
		// A type other than "1" or "2", or none, launches nothing yet still returns 0.
		if (TextUtils.equals(type, "1")) {
			Activity act = getActivity();
			Intent intent = new Intent(act, RealVoiceActivity.class);
			intent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, id);
			act.startActivity(intent);
		} else if (TextUtils.equals(type, "2")) {
			Intent intent = new Intent(getActivity(),
					XimalayaPlayerActivity.class);
			// For type 2 the id must be numeric; a missing or non-numeric id makes Long.parseLong
			// throw NumberFormatException.
			intent.putExtra("album_id", Long.parseLong(id));
			intent.putExtra("album", imgUrl);
			getActivity().startActivity(intent);
		}
		return 0;
	}

	@Override
	public String getActionName() {
		return "tovoiceplayer";
	}
}
