/*
 * Loads the page picked in the picker. The zero-based selection becomes a one-based page index, so
 * choice 0 loads page 1 at the current page size; created is set first.
 */
package com.tormelin.realvoice;

import com.tormelin.wheel.widget.PickerView;

class PagePickerListener implements PickerView.OnSelectListener {
	final VoiceBookCategoryActivity activity;
	final PageNavigateView.PageInfo pageInfo;

	PagePickerListener(VoiceBookCategoryActivity activity, PageNavigateView.PageInfo callback) {
		this.activity = activity;
		this.pageInfo = callback;
	}

	@Override
	public void onSelect(String text, int selected) {
		activity.created = true;
		activity.chapterController.loadPage(selected + 1, pageInfo.getPageSize());
	}
}
