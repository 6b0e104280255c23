package com.tormelin.zone.novelzone;

import java.io.Serializable;

/**
 * A book read online, as the chapter buyer needs it.
 */
public class BookInfo implements Serializable {
    /**
     * Fixed serial version. Instances serialized under one field layout are read back against this
     * value.
     */
    private static final long serialVersionUID = 1L;

    public String bookId;
    /** The url that a chapter's remote name is appended to for its download. */
    public String contentBaseUrl;
    /** Whether the book is paid for at all. */
    public boolean needPayment;
    /** How the book is paid for; 3 is paid on the pay page (PaymentLinks). */
    public int payType;

    public String getBookId() {
        return bookId;
    }

    public String getContentBaseUrl() {
        return contentBaseUrl;
    }

    public boolean isNeedPayment() {
        return needPayment;
    }

    public int getPayType() {
        return payType;
    }
}
