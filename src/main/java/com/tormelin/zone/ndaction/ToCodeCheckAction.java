/*
 * Opens the code-check screen with an empty "code" extra. The raw URL is checked only for
 * emptiness and is otherwise not read.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.bookshelf.usergrade.CodeCheckActivity;

public class ToCodeCheckAction extends ActionParser {

	@Override
	protected int handle(WebView wv, NdAction ndAction, ActionCallback handler) {
		super.handle(wv, ndAction, handler);
		if (ndAction == null || TextUtils.isEmpty(ndAction.getRawUrl())) {
			return -1;
		}
		Intent intent = new Intent(getActivity(), CodeCheckActivity.class);
		intent.putExtra("code", "");
		// A negative request code means Android delivers no result for this launch, so it behaves
		// like a plain startActivity.
		getActivity().startActivityForResult(intent, -908767);
		return 0;
	}

	@Override
	protected int handleWithoutView(NdAction ndAction, ActionCallback handler,boolean isBackground) {
		return handle(null, ndAction, null);
	}

	@Override
	public String getActionName() {
		return "tocodecheck";
	}
}
