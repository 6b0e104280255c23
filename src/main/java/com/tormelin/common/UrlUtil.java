package com.tormelin.common;

import android.text.TextUtils;

import com.tormelin.netprotocol.netreader.NetWriter;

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

    /**
     * The url with the session and base parameters; a url that carries an action is signed again.
     */
    public static String buildUrl(String url) {
        return NetWriter.urlSign(url);
    }
}
