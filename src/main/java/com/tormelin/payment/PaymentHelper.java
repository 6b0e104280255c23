package com.tormelin.payment;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.purchase.ChapterBuyer;
import com.tormelin.zone.novelzone.ChapterItem;
import com.tormelin.zone.novelzone.ChapterListLoader;

/**
 * Buys a chapter with no screen to ask on (a chapter push): through ChapterBuyer, with the
 * book's chapter list that ChapterListLoader keeps.
 */
public class PaymentHelper {

    /** Whether the chapter is bought (or free) and downloaded. */
    public static boolean buyChapter(String bookId, int bookType, ChapterItem chapter) {
        ProtocolData.Response_1010 book = new ChapterListLoader().loadBook(bookId, false);
        // A null book counts as not bought. The null arguments follow from having no screen. Any
        // state but DOWNLOADED returns false.
        return book != null && new ChapterBuyer(bookType).buyChapter(null, ChapterListLoader.toBookInfo(book), chapter,
                ChapterListLoader.toChapters(book), false, null).getState() == ChapterBuyer.DOWNLOADED;
    }
}
