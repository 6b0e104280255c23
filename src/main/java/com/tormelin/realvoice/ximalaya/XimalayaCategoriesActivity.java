package com.tormelin.realvoice.ximalaya;

/**
 * The audio platform's 分类 list "category", titled "category_name": its albums.
 */
public class XimalayaCategoriesActivity extends XimalayaAlbumsActivity {

    @Override
    protected String kind() {
        // Passed to DataRequest.getAlbums as the list's kind.
        return "category";
    }
}
