/*
 * Carries an activity, guide type and listener so that showGuide can post them to the UI thread,
 * where run builds and shows the guide at once through showGuideNow.
 */
package com.tormelin.common.guide;

import android.app.Activity;

final class ShowGuideImmediateRunnable implements Runnable
{
	final Activity activity;
	final GuideManager.GuideType guideType;
	final GuideManager.GuideCallback listener;
	
	ShowGuideImmediateRunnable(Activity activity, GuideManager.GuideType type, GuideManager.GuideCallback listener)
	{
		this.activity = activity;
		this.guideType = type;
		this.listener = listener;
	}
	
	@Override
	public void run()
	{
		GuideManager.showGuideNow(activity, guideType, listener);
	}
}
