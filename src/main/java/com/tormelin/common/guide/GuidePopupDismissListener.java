package com.tormelin.common.guide;

import android.widget.PopupWindow;

/**
 * A guide's popup closed: the type no longer has a guide on screen, and its caller is told.
 */
final class GuidePopupDismissListener implements PopupWindow.OnDismissListener
{
	final GuideManager.GuideType type;
	final GuideManager.GuideCallback listener;
	
	GuidePopupDismissListener(GuideManager.GuideType type, GuideManager.GuideCallback listener)
	{
		this.type = type;
		this.listener = listener;
	}
	
	@Override
	public void onDismiss()
	{
		// Runs however the popup closed, so the type is free for a new guide.
		GuideManager.activeGuides.remove(type);
		if (listener != null)
		{
			// Some guides are shown without a callback.
			listener.onGuide(type);
		}
	}
}
