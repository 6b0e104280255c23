/*
 * A click on the menu's pop layout starts the hide animation and passes the click on to the parent
 * activity's onShelfPopClick when that parent is a Changdu.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.home.Changdu;

class MenuPopLayoutListener implements View.OnClickListener {
	final ShelfMenu menu;
	final ViewGroup rootGroup;

	MenuPopLayoutListener(ShelfMenu menu, ViewGroup rootGroup) {
		this.menu = menu;
		this.rootGroup = rootGroup;
	}

	@Override
	public void onClick(View v) {
		rootGroup.startAnimation(menu.hideAnimation);

		Activity mActivity = menu.activity.getParent();
		if (mActivity != null && mActivity instanceof Changdu) {
			((Changdu) mActivity).onShelfPopClick();
		}
	}
}
