// Stand-in for the pay SDK's connection listener.
package com.changdupay.protocol.base.listener;

public interface ConnectResultListener {
    /** Runs on the main thread when a connection ends. */
    void onResult(Object result);
}
