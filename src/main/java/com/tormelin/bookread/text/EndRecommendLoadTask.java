/*
 * Requests the end-of-book data for one book and passes the answer to a RewardResultListener. A
 * result of 10000 is handed on whole, while every other result and every load error end in
 * onRefresh. Each execute sends a new request.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

/** Loads the end page of a book (action 40026); a refused or failed load asks the listener to refresh. */
public class EndRecommendLoadTask implements PullCallback<ProtocolData.Response_40026> {
    private final String bookId;
    private final RewardResultListener listener;

    public EndRecommendLoadTask(String bookId, RewardResultListener listener) {
        this.bookId = bookId;
        this.listener = listener;
    }

    public void execute(String bookId) {
        NetWriter writer = new NetWriter();
        // A null argument falls back to the id given at construction, so execute(null) loads that
        // book.
        writer.append("BookId", bookId != null ? bookId : this.bookId);
        // This task is its own callback, so the answer comes back through onPulled or onError.
        new DataLoader().requestData(DataLoader.RequestType.ACT, 40026, writer.url(40026),
                ProtocolData.Response_40026.class, null, null, this, true);
    }

    @Override
    public void onPulled(int pid, ProtocolData.Response_40026 obj, DataLoader.DataLoadResult result) {
        if (obj.resultState == 10000) {
            listener.onResult(obj);
        } else {
            listener.onRefresh();
        }
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        listener.onRefresh();
    }
}
