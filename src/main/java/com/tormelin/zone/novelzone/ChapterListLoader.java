package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.util.storage.FileHelper;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.Arrays;

/**
 * A book's chapter list from the server (action 1010, the whole list at once), kept in a cache
 * file a book and handed out in pages.
 */
public class ChapterListLoader {

    /** The book's chapter list: its cache file unless refresh is set or there is none; null when it can't be had. */
    public ProtocolData.Response_1010 loadBook(String bookId, boolean refresh) {
        DataLoader loader = new DataLoader();
        // With refresh set, the cache is never read. A null from loadCache also falls through to a
        // blocking request on the caller's thread.
        ProtocolData.Response_1010 book = refresh ? null
                : loader.loadCache(DataLoader.RequestType.ACT, ProtocolData.Response_1010.class, cacheFile(bookId));
        if (book == null) {
            book = loader.requestSync(DataLoader.RequestType.ACT, 1010, url(bookId), ProtocolData.Response_1010.class);
        }
        // Only resultState 10000 counts as a list. Any other answer, or none, gives null, the same
        // as a failed request.
        return book != null && book.resultState == 10000 ? book : null;
    }

    /**
     * Page pageNum (from 1, pageSize chapters a page) of the book's chapters; null when the list
     * can't be had. The callback, when given, is told of the whole list too.
     */
    public ChapterItem[] loadChapters(String bookId, String bookName, String author, int pageNum, int pageSize,
                                      boolean refresh, PullCallback<ProtocolData.Response_1010> callback) {
        ProtocolData.Response_1010 book = loadBook(bookId, refresh);
        if (book == null) {
            return null;
        }
        if (callback != null) {
            // The callback hears the whole list synchronously, before paging, with a null result.
            callback.onPulled(1010, book, null);
        }
        ChapterItem[] chapters = toChapters(book);
        // pageNum must be at least 1, or first goes negative and copyOfRange throws. Pages past
        // the end give an empty array: with 25 chapters and pageSize 10, page 3 is items 20..24
        // and page 4 is empty.
        int first = Math.min(chapters.length, (pageNum - 1) * pageSize);
        return Arrays.copyOfRange(chapters, first, Math.min(chapters.length, first + pageSize));
    }

    /**
     * Fetches the book's list (which holds every page) into its cache file in the background,
     * unless it is there and refresh is not set; the callback, when given, is told.
     */
    public void preloadChapters(String bookId, String bookName, String author, int pageNum, int pageSize,
                                boolean refresh, PullCallback<ProtocolData.Response_1010> callback) {
        // This fills the same cache file that loadBook reads, so a later loadChapters without
        // refresh uses it.
        new DataLoader().requestData(DataLoader.RequestType.ACT, 1010, url(bookId), ProtocolData.Response_1010.class,
                null, cacheFile(bookId), callback, refresh);
    }

    /** The book as ChapterBuyer buys its chapters. */
    public static BookInfo toBookInfo(ProtocolData.Response_1010 response) {
        BookInfo book = new BookInfo();
        book.bookId = response.bookId;
        book.contentBaseUrl = response.contentBaseUrl;
        // Every book from a 1010 list is marked as needing payment; each chapter's charge decides
        // whether it is bought.
        book.needPayment = true;
        book.payType = response.payType;
        return book;
    }

    /** The book's chapters, numbered from 1, each downloaded as <bookId>/<n>.zip. */
    public static ChapterItem[] toChapters(ProtocolData.Response_1010 response) {
        // response.chapters must not be null. An empty list gives an empty array.
        ChapterItem[] chapters = new ChapterItem[response.chapters.size()];
        for (int i = 0; i < chapters.length; i++) {
            ChapterItem chapter = new ChapterItem();
            chapter.bookId = response.bookId;
            chapter.index = i + 1;
            chapter.chapterId = chapter.itemId = String.valueOf(i + 1);
            chapter.price = response.chapters.get(i).price;
            // A chapter is free exactly when its price is 0 or less.
            chapter.charge = chapter.price > 0;
            // payParam, remoteName and fileName all use the same 1-based number: the third chapter
            // is "chapterid=3" and "3.zip".
            chapter.payParam = "chapterid=" + (i + 1);
            chapter.remoteName = (i + 1) + ".zip";
            chapter.downloadDir = response.bookId;
            chapter.fileName = String.valueOf(i + 1);
            chapter.fileSuffix = ".zip";
            chapters[i] = chapter;
        }
        return chapters;
    }

    private static String url(String bookId) {
        NetWriter writer = new NetWriter();
        writer.append("bookid", bookId);
        return writer.url(1010);
    }

    private static String cacheFile(String bookId) {
        // One cache file per book, beside its chapters: /download/<bookId>/chapters.1010 under the
        // storage folder.
        return FileHelper.getTargetPath("/download/" + bookId + "/chapters.1010");
    }
}
