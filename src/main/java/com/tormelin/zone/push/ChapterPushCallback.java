/*
 * Runs after the chapter refresh. If the push list is empty, it schedules the next check unless
 * one is already scheduled. For each item it loads the book from the path in the item's URL and
 * decides whether to buy the first new chapter. It preloads the chapter pages, records the latest
 * cached chapter, and posts the item to the handler so a notification is shown.
 */
package com.tormelin.zone.push;

import android.os.Handler;
import android.os.Message;

import com.tormelin.bookread.data.ChapterPushItem;
import com.tormelin.bookread.book.Book;
import com.tormelin.common.BookLoader;
import com.tormelin.zone.ndaction.NdActionParser;
import com.tormelin.zone.novelzone.ChapterListLoader;
import com.tormelin.zone.ChapterRepository;

import java.util.ArrayList;

class ChapterPushCallback implements ChapterRepository.RefreshCallback
{
	final ChapterPushBroadcastReceiver receiver;
	final Handler handler;
	
	ChapterPushCallback(ChapterPushBroadcastReceiver receiver, Handler handler)
	{
		this.receiver = receiver;
		this.handler = handler;
	}

	@Override
	public void onRefreshFinished()
	{
		// 章节推送的列表
		ArrayList<ChapterPushItem> chapterPushList = ChapterPushManager.getPushList(true);
		// An empty list means nothing to notify, so only the next check is arranged.
		if (chapterPushList == null || chapterPushList.isEmpty())
		{
			if (!ChapterPushManager.isScheduled())
			{
				ChapterPushManager.schedule();
			}
		} else
		{
			ChapterListLoader bqp = new ChapterListLoader();
			for (ChapterPushItem item : chapterPushList)
			{
				if (item != null && handler != null)
				{
					String primevalUrl = item.primevalUrl;
					// The path in the item's URL names the local book file; an unparsable URL
					// skips the item completely.
					NdActionParser.ActionUri uri = NdActionParser.ActionUri.parse(primevalUrl);
					if (uri != null)
					{
						String bookPath = uri.getPath();
						Book book = BookLoader.loadBook(bookPath);
						if (book != null)
						{
							// Falls back to 0 when the reader has no saved position.
							int currentChapterIndex = ChapterPushBroadcastReceiver.getSavedChapterIndex(book);
							// Index of the first new chapter, zero-based. Example: latest 120 and
							// 3 new gives index 117.
							int chapterIndex = item.latestChapterNum - item.newChapterCount;
							// The chapter is bought only if the reader's saved chapter (counted
							// from 1) is the last old one or later; otherwise the notification
							// carries no chapter index.
							if (currentChapterIndex < chapterIndex)
							{
								// The reader is too far behind, so nothing is bought and the
								// notification opens without a chapter index.
								item.chapterIndex = -1;
							} else
							{
								if (ChapterPushBroadcastReceiver.pushChapter(book, chapterIndex))
								{
									item.chapterIndex = chapterIndex;
								} else
								{
									// The purchase failed, so the notification carries a flag to
									// move to the next chapter instead of an index.
									item.chapterIndex = -1;
									item.needToJumpNext = true;
								}
							}
							
							// The page of 100 that holds the first new chapter is preloaded.
							int pageNum = 1 + chapterIndex / 100;
							// 去预加载后续制定的章节
							bqp.preloadChapters(item.bookId, item.bookName, book.getAuthor(), pageNum, 100, true, null);
							
							// 仅在当前显示的章节下载下页的情况下预加载下页的目录列表
							int displaytChapterIndex = item.latestChapterNum - 1;
							// The next page is preloaded only if the latest chapter lies beyond
							// the first new chapter's page. With latest 210 and 20 new, index 190
							// is on page 2, and latest index 209 is on page 3, which is at least
							// 3, so page 3 loads.
							int displayPageIndex = 1 + displaytChapterIndex / 100;
							int nextPageIndex = 1 + pageNum;
							if (displayPageIndex >= nextPageIndex)
							{
								bqp.preloadChapters(item.bookId, item.bookName, book.getAuthor(), nextPageIndex, 100, true, null);
							}
						}
						// 更新预缓存状态
						ChapterPushManager.updateCachedChapter(item.bookId, item.latestChapterNum - 1);
						// Posting through the handler makes showNotification run on the handler's
						// thread.
						Message.obtain(handler, ChapterPushBroadcastReceiver.MSG_CHAPTER_PUSH, item).sendToTarget(); 	// 发送Notification 消息
					}
				}
			}
		}
	}
}
