/*
 * Advances a carousel of three recycled child views by one item, working directly on the scroll
 * view's selectedIndex, childViews and dataList; dataList must not be empty, or the modulo divides
 * by zero.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.view.View;

class CarouselAdvanceTask implements Runnable {
	final LinearScrollView scrollView;

	CarouselAdvanceTask(LinearScrollView scrollView) {

		this.scrollView = scrollView;
	}

	@Override
	public void run() {
		// The indices wrap: with 5 items and selectedIndex 4, the item moved to is 0.
		int currentIndex = scrollView.selectedIndex;

		int newIndex = (currentIndex + 1) % scrollView.dataList.size();
		int afterIndex = (newIndex + 1) % scrollView.dataList.size();

		// 1.重新对position赋值
		View temp = scrollView.childViews[0];
		// Rotates the three views left, so the view that just left the screen is reused as the
		// third one and bound to the item after newIndex.
		scrollView.childViews[0] = scrollView.childViews[1];
		scrollView.childViews[1] = scrollView.childViews[2];
		scrollView.childViews[2] = temp;
		
		// 2.给view赋值
		scrollView.bindItemView(scrollView.dataList.get(afterIndex), scrollView.childViews[2]);
		// 3.给view布局位置
		scrollView.measureChild(scrollView.childViews[2],
				View.MeasureSpec.makeMeasureSpec(scrollView.getItemWidth(),
						View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
						scrollView.getHeight(), View.MeasureSpec.EXACTLY));
		// The third slot spans two to three item widths, e.g. 200 to 300 px when the item width is
		// 100.
		scrollView.childViews[2].layout(scrollView.getItemWidth() * 2, 0,
				scrollView.getItemWidth() * 3,
				scrollView.getHeight());
		//4.切换到当前的view
		scrollView.scrollToView(scrollView.childViews[2],
				scrollView.getItemWidth() * 2);
		// Reports the change before selectedIndex is overwritten with newIndex.
		scrollView.onIndexChanged(scrollView.selectedIndex, newIndex);
		scrollView.selectedIndex = newIndex;
		//5.刷新右边一张view
		scrollView.childViews[2].invalidate();

	}

}
