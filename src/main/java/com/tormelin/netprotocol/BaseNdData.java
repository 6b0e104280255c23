package com.tormelin.netprotocol;

/**
 * Parts that several server responses share.
 */
public class BaseNdData {

    /** Where a page sits in a paged list: 1-based page index, page size, page count, record count. */
    public static class Pagination {
        /**
         * All four are as the server sent them; nothing here checks that they agree.
         */
        public int pageIndex;
        public int pageSize;
        public int pageNum;
        public int recordNum;
    }
}
