package com.tormelin.common;

import android.text.TextUtils;

/**
 * Helpers for the urls that pages and actions carry.
 */
public class UrlUtil {

    /**
     * Trims the url and gives it the http scheme when it has none.
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return url;
    }
}
