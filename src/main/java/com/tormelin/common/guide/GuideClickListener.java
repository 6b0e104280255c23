package com.tormelin.common.guide;

import android.view.View;

/**
 * A tap on a guide's "know" button, or on a guide that has none, dismisses it.
 */
final class GuideClickListener implements View.OnClickListener
{
	final GuideManager.GuideType type;
	
	GuideClickListener(GuideManager.GuideType type)
	{
		this.type = type;
	}
	
	@Override
	public void onClick(View v)
	{
		// Dismisses by type, not by the tapped view.
		GuideManager.dismissGuide(type);
	}
}
