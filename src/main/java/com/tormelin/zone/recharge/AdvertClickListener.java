/*
 * Handles a tap on the recharge popup's advert image. Taps on the same view closer than 1000 ms
 * apart are dropped. A link starting with "ndaction:" goes to NdActionHandler, and any other
 * non-empty link is normalized and opened in ShowInfoBrowserActivity. A null or empty advertLink
 * does nothing.
 */
package com.tormelin.zone.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.UrlUtil;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionHandler;

class AdvertClickListener implements View.OnClickListener {
	final RechargePopup owner;
	final ResultMessage message;
	final Activity activity;

	AdvertClickListener(RechargePopup owner,
			ResultMessage message, Activity activity) {
		this.owner = owner;
		this.message = message;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Keyed by the view's hash code, so only repeat taps on this same view inside the 1000 ms
		// window are ignored.
		if (!ActionRepeatController.isEnabledWithDelay(v.hashCode(), 1000))
			return;

		String hyperlink = message.advertLink;
		if (!TextUtils.isEmpty(hyperlink)) {

			// indexOf must return 0, so the prefix has to open the link; a link with "ndaction:"
			// further in goes to the browser branch.
			if (hyperlink.indexOf("ndaction:") == 0) {
				NdActionHandler actionHandler = NdActionHandler.from(activity);
				actionHandler.execute(null, hyperlink, null, null, true);

			} else {
				String url = UrlUtil.normalizeUrl(hyperlink);

				Bundle bundle = new Bundle();
				bundle.putString("code_visit_url", url);
				bundle.putBoolean("need_to_append_sessionid", false);
				// The intent is built through AbstractActivityGroup.IntentBuilder with the URL
				// bundle, then started from the hosting activity.
				Intent intent = AbstractActivityGroup.IntentBuilder
						.createIntent(activity, ShowInfoBrowserActivity.class, bundle);
				activity.startActivity(intent);
			}
		}
	}
}
