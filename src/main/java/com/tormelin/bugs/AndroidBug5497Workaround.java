package com.tormelin.bugs;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps a full-screen screen's content above the soft keyboard, which does not resize it by
 * itself: while the keyboard is up the content is as tall as the window's visible part.
 */
public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

	private final View child;
	private int usableHeight;

	private AndroidBug5497Workaround(Activity activity) {
		// The content view must already be set, since its first child is the view that gets
		// resized.
		child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		child.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	/** Watches the screen's content view, set before. */
	public static AndroidBug5497Workaround assistActivity(Activity activity) {
		return new AndroidBug5497Workaround(activity);
	}

	public void clear() {
		child.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		child.getWindowVisibleDisplayFrame(visible);
		// The bottom edge is used rather than the height, so the area above the visible frame,
		// such as a status bar, counts as usable.
		int usable = visible.bottom;
		// requestLayout() causes another global layout, so acting only on a change keeps this from
		// running again and again.
		if (usable != usableHeight) {
			int full = child.getRootView().getHeight();
			// The keyboard counts as up when it hides more than a quarter of the root. For
			// example, with a root of 2000 and usable 1200, 800 > 500, so the height becomes 1200.
			// With usable 1900, 100 ≤ 500, so it returns to MATCH_PARENT.
			child.getLayoutParams().height = full - usable > full / 4 ? usable : ViewGroup.LayoutParams.MATCH_PARENT;
			child.requestLayout();
			usableHeight = usable;
		}
	}
}
