package com.tormelin.common.data;

/**
 * Told, on the DataLoader's looper, what a request brought: the parsed response, or an error code
 * (the HTTP status, or -1 when the server could not be reached or the answer not read).
 */
public interface PullCallback<T> {

    void onPulled(int pid, T obj, DataLoader.DataLoadResult result);

    void onError(int pid, int errorCode, DataLoader.DataLoadResult result);
}
