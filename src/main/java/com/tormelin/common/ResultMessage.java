package com.tormelin.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a request: a code (0 is success), the server's result state and a message; for
 * a purchase the server refused, also what the recharge popup shows (price, balance, advert).
 */
public class ResultMessage {

    private final int code;
    private final String resultState;
    private final String message;
    /**
     * Always a list, empty at first; getMessageList hands out this list itself, so adds go into
     * it.
     */
    private final List<String> messageList = new ArrayList<String>();

    /** Whether the popup shows the price line. */
    public boolean fontPrice;
    public int price;
    public int money;
    public int coupons;
    public String advertImageUrl;
    /** The action the advert opens when tapped. */
    public String advertLink;
    /** Who the refused purchase was for and what it was: the user, the session and the pay id. */
    public String userId;
    public String sessionKey;
    public int payId;
    /** Whether the popup may only lead to recharging. */
    public boolean forceRecharge;

    /**
     * code 0 is success; resultState keeps the server's own state as text.
     */
    public ResultMessage(int code, String resultState, String message) {
        this.code = code;
        this.resultState = resultState;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Further messages; read when getMessage() is empty. */
    public List<String> getMessageList() {
        return messageList;
    }
}
