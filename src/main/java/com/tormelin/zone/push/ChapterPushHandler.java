/*
 * A Handler that turns MSG_CHAPTER_PUSH messages carrying a ChapterPushItem into a notification
 * through the receiver's showNotification. Built with no Looper argument, it uses the looper of
 * the creating thread; from onReceive, that is the main thread.
 */
package com.tormelin.zone.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tormelin.bookread.data.ChapterPushItem;

class ChapterPushHandler extends Handler
{
	final ChapterPushBroadcastReceiver receiver;
	final Context context;
	
	ChapterPushHandler(ChapterPushBroadcastReceiver receiver, final Context context)
	{
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void handleMessage(Message message)
	{
		// 5429: chapter push message id
		if (message.what == ChapterPushBroadcastReceiver.MSG_CHAPTER_PUSH && message.obj != null && message.obj instanceof ChapterPushItem)
		{
			ChapterPushItem item = (ChapterPushItem) message.obj;
			receiver.showNotification(context, item);
		}
	}
}
