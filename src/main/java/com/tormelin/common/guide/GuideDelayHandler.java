package com.tormelin.common.guide;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows a guide view that is already built once the layout has settled, and keeps it as the
 * type's guide on screen.
 */
final class GuideDelayHandler extends Handler
{
	final Activity activity;
	final View view;
	final GuideManager.GuideType type;
	
	GuideDelayHandler(Activity activity, View view, GuideManager.GuideType type)
	{
		this.activity = activity;
		this.view = view;
		this.type = type;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// The message may come after the activity began finishing. A popup can't be shown over a
		// closing window.
		if (activity.isFinishing())
		{
			return;
		}
		// A guide shown this way has no callback to tell when it closes.
		GuideManager.showAndKeep(activity, view, type, null);
	}
}
