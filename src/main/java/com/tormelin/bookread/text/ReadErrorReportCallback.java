/*
 * Handles the reply to an error-report submission for ReadErrorReportActivity. The waiting
 * indicator is hidden first on every path, then a toast tells the user the outcome.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

class ReadErrorReportCallback implements PullCallback {

    final ReadErrorReportActivity activity;

    ReadErrorReportCallback(ReadErrorReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int pid, Object obj, DataLoader.DataLoadResult result) {
        handleResponse(pid, (ProtocolData.BaseResponse) obj, result);
    }

    public void handleResponse(int pid, ProtocolData.BaseResponse obj, DataLoader.DataLoadResult result) {
        activity.hideWaiting();
        // A result state of 10000 thanks the user and closes the activity. Any other state shows
        // the server's errMsg. A null response only hides the indicator.
        if (obj != null && obj.resultState == 10000) {
            ToastUtil.show("感谢反馈，小安会尽快改进~");
            activity.finish();
        } else if (obj != null) {
            ToastUtil.show(obj.errMsg);
        }
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        // Network-level failures show the raw numeric error code as the toast text.
        activity.hideWaiting();
        ToastUtil.show(String.valueOf(errorCode));
    }
}
