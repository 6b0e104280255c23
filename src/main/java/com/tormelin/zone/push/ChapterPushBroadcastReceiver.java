/*
 * Reacts to a broadcast by refreshing chapter data through ChapterRepository. When the refresh
 * finishes, ChapterPushCallback goes through each push item. For each one it reads the reader's
 * saved chapter with getSavedChapterIndex, may buy the first new chapter with pushChapter, and
 * posts the item to ChapterPushHandler, which calls showNotification. Notification ids come from
 * the book id plus a fixed base, so a new push for a book replaces that book's earlier
 * notification. Tapping a notification opens OpenFileActivity with the book URL and, when known,
 * the chapter index.
 */
package com.tormelin.zone.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.OpenFileActivity;
import com.tormelin.R;
import com.tormelin.bookread.data.ChapterPushItem;
import com.tormelin.bookread.book.Book;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.ChapterDatabase;
import com.tormelin.payment.PaymentHelper;
import com.tormelin.zone.novelzone.ChapterListLoader;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.ChapterRepository;

public class ChapterPushBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Added to the numeric book id to form the notification id, which is also the PendingIntent
	 * request code.
	 */
	public static final int NOTIFICATION_ID_BASE = 5369;
	static final int MSG_CHAPTER_PUSH = 5429;
	
	public static final String ACTION_CHAPTER_PUSH = "com.tormelin.zone.chapter.push.ChapterPush";
	private static final String CHANNEL_ID = "chapter_push";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The handler is passed to the callback, which posts each item back through it for
		// display.
		ChapterPushHandler chapterPushHandler = new ChapterPushHandler(this, context);
		// 获取章节推送的列表
		new ChapterRepository().refreshAsync(false, new ChapterPushCallback(this, chapterPushHandler));
	}

	
	/**
	 * Chapters load in pages of 100, so index 117 is on page 2 at slot 17. Returns whether
	 * buyChapter succeeded. It returns false for a null book, a page too short to hold the slot, a
	 * null item, or any exception.
	 */
	public static boolean pushChapter(Book book, int chapterIndex)
	{
		boolean isPushOK = false;
		if (book != null)
		{
			ChapterListLoader bqp = new ChapterListLoader();
			String bookId = book.getBookId();
			String bookName = book.getBookName();
			String authorName = book.getAuthor();
			String bookPath = book.getBookPath();
			
			Book book2 = new Book();
			book2.setBookId(bookId);
			book2.setBookName(bookName);
			book2.setAuthor(authorName);
			book2.setBookPath(bookPath);
			book2.setChapterIndex(0);
			int pageNum = 1 + chapterIndex / 100;
			int indexInPage = chapterIndex % 100;
			try
			{
				ChapterItem[] items = bqp.loadChapters(bookId, bookName, authorName, pageNum, 100, false, null);
				if (items != null && items.length > indexInPage)
				{
					ChapterItem pushItem = items[indexInPage];
					if (pushItem != null)
					{
						isPushOK = PaymentHelper.buyChapter(bookId, 5, pushItem);
					}
				}
			} catch (Exception e)
			{
				Logger.error(e);
			}
		}
		return isPushOK;
	}
	
	/**
	 * Returns 0 for a null book, when the history has no row for the book, or on any exception;
	 * the cursor is closed in every case.
	 */
	public static int getSavedChapterIndex(Book book)
	{
		int chapterIndex = 0;
		if (book != null)
		{
			Cursor book2Cursor = null;
			try
			{
				String bookId = book.getBookId();
				String authorName = book.getAuthor();
				book2Cursor = ChapterDatabase.getReadHistory().queryBookshelf(bookId);

				if (book2Cursor != null && book2Cursor.getCount() > 0)
				{
					book2Cursor.moveToFirst();
					// Column 9 depends on the column order of the history row.
					chapterIndex = book2Cursor.getInt(9);
				}
			} catch (Exception e)
			{
				Logger.error(e);
			} finally
			{
				if (book2Cursor != null)
				{
					book2Cursor.close();
				}
			}
		}
		return chapterIndex;
	}
	
	
	
	/**
	 * 显示Notification
	 */
	void showNotification(Context context, ChapterPushItem item)
	{
		// Nothing is shown without a context, an item, or a book name.
		if (context != null)
		{
			if (item != null && !TextUtils.isEmpty(item.bookName))
			{
				NotificationManager nm = (NotificationManager) ApplicationInit.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
				int id = 0;
				try
				{
					// A book id that is not numeric leaves id at 0, so the notification uses the
					// base alone. A book id of 12345 gives 12345 + 5369 = 17714.
					id = Integer.valueOf(item.bookId);
				} catch (Exception e)
				{
					Logger.error("bookId to int error! bookid = " + item.bookId);
				}
				id += NOTIFICATION_ID_BASE;
				// Removes this book's earlier notification before the new one is posted.
				nm.cancel(id);
				String tickerText = ApplicationInit.appContext.getString(R.string.lanel_notify_content, item.bookName, item.chapterName);
				Notification notice = new Notification();
				notice.icon = R.drawable.icon;
				notice.tickerText = tickerText;
				// The notification goes away when tapped, and its sound repeats until the user
				// sees it.
				notice.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
				String contentTitle = ApplicationInit.appContext.getString(R.string.lanel_notify_content_2, item.chapterName);
				// Creating a channel whose id already exists does not add a second one.
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.chapter_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
				// recoverBuilder keeps the icon and ticker set above, then adds the channel,
				// title, text and tap intent.
				notice = Notification.Builder.recoverBuilder(context, notice).setChannelId(CHANNEL_ID).setContentTitle(item.bookName)
						.setContentText(contentTitle).setContentIntent(createContentIntent(context, item.primevalUrl, id, item.chapterIndex, item.needToJumpNext)).build();
				nm.notify(id, notice);
			}
		}
	}
	
	/**
	 * 点击Notification后将打开OpenFileActivity
	 */
	private PendingIntent createContentIntent(Context context,String primevalUrl, int requestCode, int chapterIndex, boolean needToJumpNext)
	{
		// Using the notification id as request code gives each book its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces its extras with the latest push. A negative chapter index,
		// meaning no chapter was bought, is left out of the extras.
		Intent openFileAcitvity = new Intent(context, OpenFileActivity.class);
		openFileAcitvity.setAction("com.tormelin.zone.chapter.push.ChapterNotification");
		openFileAcitvity.putExtra("key_primeval_url", primevalUrl);
		openFileAcitvity.putExtra("need_to_jump_next", needToJumpNext);
		if (chapterIndex >= 0)
		{
			openFileAcitvity.putExtra("chapterIndex", String.valueOf(chapterIndex));
		}
		return PendingIntent.getActivity(context, requestCode, openFileAcitvity, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
}
