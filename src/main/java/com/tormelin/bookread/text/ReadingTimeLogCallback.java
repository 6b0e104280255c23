/*
 * Handles the reply to the book-id request a ReadingTimeTracker sends when it is constructed; it
 * only logs.
 */
package com.tormelin.bookread.text;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

class ReadingTimeLogCallback implements PullCallback {

    final ReadingTimeTracker tracker;

    ReadingTimeLogCallback(ReadingTimeTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPulled(int pid, Object obj, DataLoader.DataLoadResult result) {
        handleResponse(pid, (ProtocolData.BaseResponse) obj, result);
    }

    public void handleResponse(int pid, ProtocolData.BaseResponse obj, DataLoader.DataLoadResult result) {
        // A result state of 10000 passes silently and any other logs the server's errMsg. A
        // network error logs its code, and nothing is stored or retried.
        if (10000 != obj.resultState) {
            Logger.error("reading time commit fail!:" + obj.errMsg);
        }
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        Logger.error("reading time commit fail!:" + errorCode);
    }

}
