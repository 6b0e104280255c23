package com.tormelin.common.guide;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The full-screen popup of one guide over the activity's window; guideView, the popup's content,
 * is the guide of the type.
 */
final class GuidePopupWindow extends PopupWindow
{
	GuidePopupWindow(View contentView, int width, int height, boolean focusable, View guideView, GuideManager.GuideType type)
	{
		// Focusable, so the popup gets the Back key before the activity does.
		super(contentView, width, height, focusable);
	}
}
