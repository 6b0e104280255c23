package com.tormelin.bookread.book;

/**
 * A book on the shelf: its id on the server, name, author, file and the chapter it is at.
 */
public class Book {

    /**
     * Every field is null, or 0 for chapterIndex, until its setter is called.
     */
    private String bookId;
    private String bookName;
    private String author;
    private String bookPath;
    private int chapterIndex;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookPath() {
        return bookPath;
    }

    /**
     * OpenFileActivity reads the shelf link through this path.
     */
    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}
