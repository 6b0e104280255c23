/*
 * Percent-encodes a value for a URL with the named charset, using URLEncoder.
 */
package com.tormelin.changdulib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    public static String encode(String value, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, charset);
    }
}
