package com.tormelin.realvoice.ximalaya;

/**
 * The audio platform's 榜单 list "category", titled "category_name": its albums.
 */
public class XimalayaRanksActivity extends XimalayaAlbumsActivity {

    @Override
    protected String kind() {
        // The kind key that picks the 榜单 album list.
        return "rank";
    }
}
