/*
 * Handles the menu's lazy-book entry: hides the menu, logs the event, opens the in-app browser on
 * the lazy-book URL, clears the entry's new flag and refreshes the shelf.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.UrlConfig;
import com.tormelin.common.UrlUtil;
import com.tormelin.util.ActionRepeatController;
import com.tormelin.util.ClickUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;

class LazyBookClickListener implements View.OnClickListener {
	final ShelfMenu menu;
	final ViewGroup rootGroup;

	LazyBookClickListener(ShelfMenu menu, ViewGroup rootGroup) {
		this.menu = menu;
		this.rootGroup = rootGroup;
	}

	@Override
	public void onClick(View v) {
		// Clicks on the same view within two seconds are ignored.
		if (!ActionRepeatController.isEnabledWithDelay(v.hashCode(), 2000)) {
			return;
		}
		rootGroup.startAnimation(menu.hideAnimation);
		if (menu.activity != null && menu.activity instanceof BookShelfActivity) {
			Intent intent2FileBrowser = new Intent(menu.activity,
					ShowInfoBrowserActivity.class);
			intent2FileBrowser.putExtra("slide_to_exit", false);
			intent2FileBrowser.putExtra("layout_to_refresh_enable", false);
			intent2FileBrowser.putExtra("code_visit_url",
					UrlUtil.buildUrl(UrlConfig.LAZY_BOOK_URL));
			com.tormelin.ActionLogger.logEvent(menu.activity, "10045", "书架_懒人找书");
			menu.activity.startActivity(intent2FileBrowser);
			// The flag is cleared before the red layer's visibility is recomputed two lines down,
			// so that line reads the reset value.
			ClickUtil.setLazyBookNew(false);
			menu.activity.refreshShelf(true);
			v.findViewById(R.id.red_layer).setVisibility( ClickUtil.isLazyBookNew() ? View.VISIBLE : View.GONE);
		}
	}
}
