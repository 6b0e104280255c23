package com.tormelin.common.guide;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows a delayed guide: message 0 builds and shows it now, on the thread that made the handler.
 */
final class GuideShowHandler extends Handler
{
	final ShowGuideRunnable request;
	
	GuideShowHandler(ShowGuideRunnable request)
	{
		// Must be made on a thread with a looper, because the guide is shown on that thread.
		super(Looper.myLooper());
		this.request = request;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// Messages with any other code are ignored.
		if (msg.what == 0)
		{
			GuideManager.showGuideNow(request.activity, request.guideType, request.listener);
		}
	}
}
