package com.tormelin.common.guide;

/**
 * Closes a guide's popup on the UI thread.
 */
final class GuideDismissRunnable implements Runnable
{
	final GuideManager.GuideEntry entry;
	
	GuideDismissRunnable(GuideManager.GuideEntry entry)
	{
		this.entry = entry;
	}
	
	@Override
	public void run()
	{
		// The popup may already have closed, through Back or a tap, before this ran.
		if (entry.popup.isShowing())
		{
			entry.popup.dismiss();
		}
	}
}
