package com.tormelin.realvoice.ximalaya;

/**
 * The audio platform's 标签 list "category", titled "category_name": its albums.
 */
public class XimalayaTagsActivity extends XimalayaAlbumsActivity {

    @Override
    protected String kind() {
        // The kind key that picks the 标签 album list.
        return "tag";
    }
}
