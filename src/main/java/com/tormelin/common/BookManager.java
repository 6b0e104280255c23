package com.tormelin.common;

import android.text.TextUtils;

import com.tormelin.util.ClickUtil;

/**
 * Books kept on the device.
 */
public class BookManager {

    /**
     * The url of a link to a book: a book file on the device's storage becomes a file url; any
     * other link stays as it is.
     */
    public static String resolveBookUrl(String url) {
        // The trailing slash keeps out paths that merely share the storage path's prefix.
        if (!TextUtils.isEmpty(url) && url.startsWith(ClickUtil.getExternalStoragePath() + "/")) {
            return "file://" + url;
        }
        return url;
    }
}
