/*
 * Consumes Back for a guide's view and dismisses that type's guide through GuideManager.
 */
package com.tormelin.common.guide;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back dismisses the guide that has the focus.
 */
final class GuideKeyListener implements View.OnKeyListener
{
	final GuideManager.GuideType type;
	
	GuideKeyListener(GuideManager.GuideType type)
	{
		this.type = type;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return false;
		}
		// Both key down and up are consumed, but only the release dismisses, so one press
		// dismisses once.
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			GuideManager.dismissGuide(type);
		}
		return true;
	}
}
