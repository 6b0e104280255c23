/*
 * Outside edit mode, logs the menu-button click, calls the activity's showMenu(true), then
 * dismisses menuPopup if it is showing; in edit mode the click does nothing.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfMenuClickListener implements View.OnClickListener {
	final BookShelfActivity activity;

	ShelfMenuClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		if (!activity.editMode) {
			com.tormelin.ActionLogger.logEvent(activity, "10012", "书架_按钮_菜单");

			activity.showMenu(true);

			if (activity.menuPopup.isShowing()) {
				activity.menuPopup.dismiss();
			}
		}
	}
}
