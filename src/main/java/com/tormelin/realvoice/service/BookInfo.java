package com.tormelin.realvoice.service;

/**
 * The voice book the service holds, as the player screen shows it (sounder, author, coin and
 * status are already formatted for display).
 */
public class BookInfo {
    /**
     * Public fields with no checks; setBookData treats an empty or null readUrl as meaning there
     * is no text link.
     */
    public String bookId;
    public String bookName;
    public String sounder;
    public String author;
    public String coin;
    public String status;
    public String cover;
    public String desc;
    /** The ndaction link that opens the book's text. */
    public String readUrl;
}
