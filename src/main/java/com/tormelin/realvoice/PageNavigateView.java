/*
 * Three equal-width labels send their taps to one NavigationListener. setPageController and
 * setPageInfo must both run before any tap, because onClick reads the listener and the PageInfo
 * without null checks. setPageInfo fills the middle label and enables an arrow only where a page
 * lies on that side.
 */
package com.tormelin.realvoice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The page footer of a paged list: previous page, "page x/y" and next page. The arrows jump one
 * page; tapping the page label asks to pick a page.
 */
public class PageNavigateView extends LinearLayout implements View.OnClickListener {

	public interface NavigationListener {
		void onPageSelect(PageInfo pageInfo);

		void onJump(int page, int pageSize);
	}

	/** The current page (1-based), page size, page count and record count of the list. */
	public interface PageInfo {
		int getPageIndex();

		int getPageSize();

		int getPageNum();

		int getRecordNum();
	}

	private final TextView prevView;
	private final TextView pageView;
	private final TextView nextView;
	private NavigationListener listener;
	private PageInfo pageInfo;

	public PageNavigateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		prevView = addLabel(R.string.page_prev);
		// Text id 0 skips setText, so the page label stays empty until setPageInfo fills it.
		pageView = addLabel(0);
		nextView = addLabel(R.string.page_next);
	}

	private TextView addLabel(int textId) {
		TextView label = new TextView(getContext());
		if (textId != 0) {
			label.setText(textId);
		}
		label.setGravity(Gravity.CENTER);
		label.setTextColor(getResources().getColorStateList(R.color.page_navigate_text, null));
		int padding = getResources().getDimensionPixelSize(R.dimen.page_navigate_padding);
		label.setPadding(0, padding, 0, padding);
		label.setOnClickListener(this);
		// Width 0 with weight 1 splits the row into three equal parts, whatever the text lengths.
		addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return label;
	}

	public void setPageController(NavigationListener listener) {
		this.listener = listener;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
		pageView.setText(getResources().getString(R.string.page_index_format, pageInfo.getPageIndex(),
				pageInfo.getPageNum(), pageInfo.getRecordNum()));
		// A disabled label fires no click, so onJump stays within 1..getPageNum(). On page 1 of 3,
		// only the previous arrow is disabled.
		prevView.setEnabled(pageInfo.getPageIndex() > 1);
		nextView.setEnabled(pageInfo.getPageIndex() < pageInfo.getPageNum());
	}

	@Override
	public void onClick(View v) {
		if (v == pageView) {
			listener.onPageSelect(pageInfo);
		} else {
			// Any view other than the page label is an arrow. On page 2, the previous arrow asks
			// for page 1 and the next arrow asks for page 3.
			listener.onJump(pageInfo.getPageIndex() + (v == prevView ? -1 : 1), pageInfo.getPageSize());
		}
	}
}
