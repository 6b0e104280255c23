package com.tormelin.zone.novelzone;

import java.io.Serializable;

/**
 * A chapter of a book read online: who it is on the server, what it costs, and where its file is
 * fetched from and kept.
 */
public class ChapterItem implements Serializable {
    /**
     * Fixed serial version. Instances serialized under one field layout are read back against this
     * value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * toChapters sets chapterId and itemId to the same 1-based index string. With fileName and
     * fileSuffix the kept file is e.g. "3.zip".
     */
    public String bookId;
    public String chapterId;
    /** The id a purchase may be recorded under instead of chapterId. */
    public String itemId;
    /** The chapter's number in the book. */
    public int index;
    /** Whether the chapter is charged; a free one downloads without buying. */
    public boolean charge;
    /** Price in coins. */
    public int price;
    /** The query parameters the pay page takes for this chapter. */
    public String payParam;
    /** The chapter file's name on the server, appended to the book's content url. */
    public String remoteName;
    /** The folder under "/download/" that the file is kept in. */
    public String downloadDir;
    /** The kept file's name, without fileSuffix (a .gif keeps its own name). */
    public String fileName;
    /** The downloaded file's suffix, e.g. ".zip". */
    public String fileSuffix;

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getItemId() {
        return itemId;
    }

    public int getIndex() {
        return index;
    }

    public boolean isCharge() {
        return charge;
    }

    public int getPrice() {
        return price;
    }

    public String getPayParam() {
        return payParam;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
