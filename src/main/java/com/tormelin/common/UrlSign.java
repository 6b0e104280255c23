package com.tormelin.common;

import android.content.Context;

import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * Signs a request's parameters: the MD5 of the parameters followed by the app's package name.
 */
public class UrlSign {

    /** The parameters with "&sign=" and their signature appended. */
    public static String sign(String data, Context context) {
        // The package name goes into the hash but not the url; e.g. "a=1" gives "a=1&sign=" plus
        // the MD5 of "a=1" and the package name.
        return data + "&sign=" + NetWriter.getMd5String(data + context.getPackageName());
    }
}
