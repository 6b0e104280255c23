/*
 * On each view tree scroll, when the page content is a ListView, it switches the second tab's
 * comment icon according to whether the style layout reports comments shown. Once comments are
 * shown it also hides that tab's tip. It uses the same 0/1 icon tag as TabHolder.bindItem.
 */
package com.tormelin.zone.style;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.tormelin.R;

class ListScrollListener implements ViewTreeObserver.OnScrollChangedListener {
	final BookDetailPage page;

	ListScrollListener(BookDetailPage p) {
		this.page = p;
	}

	@Override
	public void onScrollChanged() {
		View view = page.styleLayout.getContentView();
		if (view instanceof ListView) {
			ListView listView = (ListView) view;
			int lastItem = listView.getLastVisiblePosition();
			int viewtype = listView.getAdapter().getItemViewType(lastItem);
			// The icon switch runs only when the adapter gives the last visible position a
			// non-negative view type.
			if (viewtype >= 0 && listView.getAdapter().getCount() >= lastItem) {
				if (page.styleLayout.isCommentShown()) {
					if (page.tabHolders[1].tipView.getVisibility() == View.VISIBLE) {
						page.tabHolders[1].tipView.setVisibility(View.GONE);
					}
					// A tag of 0 means the default comment icon is shown. Setting it to 1 makes
					// the image change happen once per state change.
					if (page.tabHolders[1].icon.getTag() != null && (Integer)page.tabHolders[1].icon.getTag() == 0) {
						page.tabHolders[1].icon.setImageResource(R.drawable.detail_bottom_comment);
						page.tabHolders[1].icon.setTag(1);
					}					
					
				}else{
					if (page.tabHolders[1].icon.getTag() != null && 1 == (Integer)page.tabHolders[1].icon.getTag()) {
						page.tabHolders[1].icon.setImageResource(R.drawable.tab_book_detail_comment);
						page.tabHolders[1].icon.setTag(0);
					}	
				}	
			}
		}
	}
}
