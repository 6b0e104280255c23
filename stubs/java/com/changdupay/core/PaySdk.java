// Stand-in for the pay SDK's entry point: billing is not rebuilt. It keeps the app's result
// callback; no payment is ever made, so nothing reports "paid" unless a test calls the callback
// or sets the next pay screen paid (setPaid).
package com.changdupay.core;

public enum PaySdk {
    INSTANCE;

    /** The app's listener for payment results. */
    public interface Callback {
        void onPayResult(int resultCode, String message);
    }

    /** The result a pay screen reports: nothing was paid. */
    public static final int RESULT_UNPAID = -1;
    /** The result a pay screen reports after a test set it paid and the server took the coins. */
    public static final int RESULT_PAID = 0;

    int mode;
    Callback callback;
    /** Coins the next pay screen pays; 0, unpaid, unless a test's own call set it. */
    private int paidCoins;

    public void a(int mode, Callback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    /** For tests only: the next pay screen pays these coins to the signed-in account. */
    public synchronized void setPaid(int coins) {
        paidCoins = coins;
    }

    /** The coins the next payment pays, once; 0 when unpaid. */
    public synchronized int takePaid() {
        int coins = paidCoins;
        paidCoins = 0;
        return coins;
    }

    /** Tells the app's listener, if one was set, that coins were paid. */
    public void reportPaid(String message) {
        if (callback != null) {
            callback.onPayResult(RESULT_PAID, message);
        }
    }

    /** Tells the app's listener, if one was set, that a payment was not made. */
    public void reportUnpaid(String message) {
        if (callback != null) {
            callback.onPayResult(RESULT_UNPAID, message);
        }
    }
}
