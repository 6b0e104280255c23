package com.tormelin.common;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.net.URLDecoder;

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
        // Any "://" counts as a scheme, even one that sits inside a query.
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

    /**
     * The url with its %-escapes undone (UTF-8); a text that is not escaped stays as it is.
     */
    public static String decodeUrl(String url) {
        try {
            // A '+' turns into a space, as in form encoding. A malformed escape such as a lone '%'
            // throws, and the text then comes back unchanged.
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * A url relative to the server ("/page/a.html", "page/a.html") made whole with the server's
     * base url; whole urls stay as they are.
     */
    public static String resolveUrl(Context context, String url) {
        if (url.contains("://")) {
            return url;
        }
        // Only one leading slash is dropped, so "//a" keeps one.
        return AppConfig2.defaultServerUrl + (url.startsWith("/") ? url.substring(1) : url);
    }
}
