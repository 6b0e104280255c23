/*
 * Mutable holder of reading options with public fields. Before any constructor runs, landscape and
 * pageAnimation default to true and the String fields to null.
 */
package com.tormelin.bookread.history;

public class ReadOptions {
     
    public String name = null;
    public String author = null;
    public String cover = null; 
    public int fontSize;
    public String source = null;
    public boolean autoScroll = false;
    public int pageIndex = 0;
    public boolean nightMode;
    public boolean autoTurn;
    public int lineSpacing = 0;
    public int width;
    public boolean landscape = true;
    public boolean pageAnimation = true;
    public long lastRead;
    
    public String encoding;
    
    public ReadOptions() {
    }

    /**
     * Sets the ten given fields. fontSize, nightMode and autoTurn stay 0 or false, and landscape
     * and pageAnimation stay true.
     */
    public ReadOptions(String name, String author, String cover,  int width, long lastRead, String source, boolean auto, int pageIndex, int linespacing , String encoding) 
    {
      
        this.name = name;
        this.author = author;
        this.cover = cover;
        this.width = width;
        this.lastRead = lastRead;
        this.source  = source;
        this.autoScroll = auto;
        this.pageIndex = pageIndex;
        this.lineSpacing = linespacing;
        this.encoding  = encoding;
    }
}
