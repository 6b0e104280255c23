package com.tormelin.share;

/** Told how a share ended; state names where it was shared to. */
public interface OnShareListener {

    /**
     * state names where the cancelled share was headed.
     */
    void onShareCancel(int state);

    void onShareSuccess(int state);

    /**
     * throwable says why the share failed.
     */
    void onShareError(int state, Throwable throwable);
}
