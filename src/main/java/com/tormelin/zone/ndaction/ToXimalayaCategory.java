/*
 * Reads type, title and attrs from the action's parameter and opens one of three list screens:
 * categories, ranks or tags. Each screen gets attrs as "category" and the title as
 * "category_name". An empty attrs only shows a toast, and every path returns 0.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.realvoice.ximalaya.XimalayaCategoriesActivity;
import com.tormelin.realvoice.ximalaya.XimalayaRanksActivity;
import com.tormelin.realvoice.ximalaya.XimalayaTagsActivity;

// 进入喜马拉雅的列表页
// 		   ndaction:toximalayacategory(type=1& title=%E6%83%85%E6%84%9F&attrs=12)
// 		type：1，进入分类列表页   2，进入榜单列表页  3 进入TAG列表界面
// 		attrs 为空时只提示，不跳转
public class ToXimalayaCategory extends ActionParser {
	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler, boolean isBackground) {
		return handle(null, ndAction, handler);
	}

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		// The fixed absolute prefix and "?" turn the bare parameter into a query Uri.parse can
		// read; ndAction must be non-null, as there is no guard here.
		Uri uri = Uri.parse("http://www.baidu.com" + "?" + ndAction.getParam());
		// getQueryParameter already decodes once, so this second Uri.decode turns "%2541" into
		// "%41" and then "A".
		String attrs = Uri.decode(uri.getQueryParameter("attrs"));
		String type = uri.getQueryParameter("type");
		String title = uri.getQueryParameter("title");

		// With attrs present, a type other than "1", "2" or "3" launches nothing.
		if (!TextUtils.isEmpty(attrs)) {
			if (TextUtils.equals(type, "1")) {
				Intent intent = new Intent(getActivity(), XimalayaCategoriesActivity.class);
				intent.putExtra("category", attrs);
				intent.putExtra("category_name", title);
				getActivity().startActivity(intent);
			} else if (TextUtils.equals(type, "2")) {
				Intent intent = new Intent(getActivity(), XimalayaRanksActivity.class);
				intent.putExtra("category", attrs);
				intent.putExtra("category_name", title);
				getActivity().startActivity(intent);
			} else if (TextUtils.equals(type, "3")) {
				Intent intent = new Intent(getActivity(), XimalayaTagsActivity.class);
				intent.putExtra("category", attrs);
				intent.putExtra("category_name", title);
				getActivity().startActivity(intent);
			}
		} else {
			ToastUtil.show(R.string.ximalaya_attrs_empty);
		}

		return 0;
	}

	@Override
	public String getActionName() {
		return "toximalayacategory";
	}

}
