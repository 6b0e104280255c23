package com.tormelin.zone.style;

/**
 * Where a form's paging stands: the page last shown and its size, the records in all, and the
 * action that fetches another page.
 */
public class PageInfo {
    public int formIndex;
    /**
     * The last page shown. FormUpdater asks for pageIndex + 1 and increments this only on success.
     */
    public int pageIndex;
    public int pageSize;
    public int recordNum;
    public String action;
}
