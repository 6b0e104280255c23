/*
 * Handles the server's reply to a share-report request by showing the reply's error message, if it
 * has one, as a toast.
 */
package com.tormelin.mvp.endrecommend;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.ProtocolData;

class ShareRecordCallback implements PullCallback {
    final ShareResultListener shareResultListener;

    ShareRecordCallback(ShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
    }

    @Override
    public void onPulled(int request, Object dataObject, DataLoader.DataLoadResult result) {
        // dataObject must be a BaseResponse or null, or the cast throws.
        handleResponse(request, (ProtocolData.BaseResponse) dataObject, result);
    }

    @Override
    public void onError(int request, int errorCause, DataLoader.DataLoadResult result) {

    }

    public void handleResponse(int request, ProtocolData.BaseResponse response,
                               DataLoader.DataLoadResult result) {
        // A null response or an empty message shows nothing, and request and result are not used.
        if (response != null) {
            if (!TextUtils.isEmpty(response.errMsg)) {
                ToastUtil.show(response.errMsg);
                Log.e("分享结果记录成功", "记录成功");
            }
        }
    }
}
