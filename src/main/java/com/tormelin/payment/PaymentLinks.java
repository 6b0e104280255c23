package com.tormelin.payment;

import android.text.TextUtils;

import com.tormelin.AppConfig2;

/**
 * Links to the server's pay page.
 */
public class PaymentLinks {

    /** The pay page for a chapter of a book; payParam is the chapter's own query parameters. */
    public static String buildPayUrl(String bookId, String payParam) {
        String url = AppConfig2.defaultServerUrl + "page/pay.html?bookid=" + bookId;
        // A null or empty payParam gives the bare book url, with no trailing "&".
        return TextUtils.isEmpty(payParam) ? url : url + "&" + payParam;
    }
}
