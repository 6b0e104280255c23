/*
 * Posted to the UI thread by the delayed showGuide. When run, it hands itself to a new
 * GuideShowHandler and sends message 0 after delayMillis.
 */
package com.tormelin.common.guide;

import android.app.Activity;

final class ShowGuideRunnable implements Runnable
{
	final Activity activity;
	final GuideManager.GuideType guideType;
	final GuideManager.GuideCallback listener;
	final int delayMillis;
	
	ShowGuideRunnable(Activity activity, GuideManager.GuideType type, GuideManager.GuideCallback listener, int delaymillis)
	{
		this.activity = activity;
		this.guideType = type;
		this.listener = listener;
		this.delayMillis = delaymillis;
	}
	@Override
	public void run()
	{
		 new GuideShowHandler(this).sendEmptyMessageDelayed(0, delayMillis);	
	}
}
