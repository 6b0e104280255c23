/*
 * Handles the menu's browse-files entry by starting the menu's hide animation and opening the file
 * browser, ignoring repeat clicks on the same view within two seconds.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.util.ActionRepeatController;

class BrowseFilesClickListener implements View.OnClickListener {
	final ShelfMenu menu;
	final ViewGroup rootGroup;

	BrowseFilesClickListener(ShelfMenu menu, ViewGroup rootGroup) {
		this.menu = menu;
		this.rootGroup = rootGroup;
	}

	@Override
	public void onClick(View v) {
		if (!ActionRepeatController.isEnabledWithDelay(v.hashCode(), 2000)) {
			return;
		}
		// The hide animation's listener dismisses the popup when it ends, so the menu closes while
		// the browser opens.
		rootGroup.startAnimation(menu.hideAnimation);
		if (menu.activity != null && menu.activity instanceof BookShelfActivity) {
			Intent intent2FileBrowser = new Intent(menu.activity,
					FileBrowser.class);
			menu.activity.startActivity(intent2FileBrowser);
		}
	}
}
