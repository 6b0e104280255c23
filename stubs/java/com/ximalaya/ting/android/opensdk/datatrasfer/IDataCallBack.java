// Stand-in for the audio platform SDK's request callback (the platform's SDK can't be had here).
package com.ximalaya.ting.android.opensdk.datatrasfer;

/** A request's answer, on the main thread: its data, or the failure's code and message. */
public interface IDataCallBack<T> {

    void onSuccess(T object);

    void onError(int code, String message);
}
