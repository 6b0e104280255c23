package com.tormelin.bookread.data;

/**
 * A shelf book with new chapters, as its push notification tells of it.
 */
public class ChapterPushItem {

    /**
     * Fields start at null, 0 or false. Only chapterIndex starts elsewhere, at -1.
     */
    public String bookId;
    public String bookName;
    /** The link of the book's shelf file (ndaction:readbyte). */
    public String primevalUrl;
    /** The latest chapter's name. */
    public String chapterName;
    public int latestChapterNum;
    public int newChapterCount;
    /** The chapter the notification opens (from 0), or -1 for the one last read. */
    public int chapterIndex = -1;
    /** Whether the notification opens the chapter after the one last read. */
    public boolean needToJumpNext;
}
