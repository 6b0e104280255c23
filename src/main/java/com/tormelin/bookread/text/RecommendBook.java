package com.tormelin.bookread.text;

/** A book recommended at the end of a book; readOnlineHref is empty when it can't be read online. */
public class RecommendBook {
    public final String authorName;
    public final String bookName;
    public final String bookId;
    public final String restypecaption;
    public final String imgUrl;
    /**
     * Null, not only empty, for books from the shelf list.
     */
    public final String readOnlineHref;
    public final String introduce;
    /** 1: by the author of the book just read. */
    public final int sameAuthor;
    /** Why it is recommended. */
    public final String extMsg;

    /**
     * Fields are final and set only here; what a source lacks is passed as null, as the shelf list
     * does.
     */
    public RecommendBook(String authorName, String bookName, String bookId, String restypecaption, String imgUrl,
                         String readOnlineHref, String introduce, int sameAuthor, String extMsg) {
        this.authorName = authorName;
        this.bookName = bookName;
        this.bookId = bookId;
        this.restypecaption = restypecaption;
        this.imgUrl = imgUrl;
        this.readOnlineHref = readOnlineHref;
        this.introduce = introduce;
        this.sameAuthor = sameAuthor;
        this.extMsg = extMsg;
    }
}
