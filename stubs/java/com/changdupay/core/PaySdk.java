// Stand-in for the pay SDK's entry point: billing is not rebuilt. It keeps the app's result
// callback; no payment is ever made, so nothing reports "paid" unless a test calls the callback.
package com.changdupay.core;

public enum PaySdk {
    INSTANCE;

    /** The app's listener for payment results. */
    public interface Callback {
        void onPayResult(int resultCode, String message);
    }

    /** The result a pay screen reports: nothing was paid. */
    public static final int RESULT_UNPAID = -1;

    int mode;
    Callback callback;

    public void a(int mode, Callback callback) {
        this.mode = mode;
        this.callback = callback;
    }

    /** Tells the app's listener, if one was set, that a payment was not made. */
    public void reportUnpaid(String message) {
        if (callback != null) {
            callback.onPayResult(RESULT_UNPAID, message);
        }
    }
}
