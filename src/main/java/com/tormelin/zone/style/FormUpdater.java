/*
 * Asks the server for the page after pageInfo.pageIndex of a form's records and reports back
 * through a FormUpdateListener. MorePullCallback carries the same PageInfo through the request and
 * advances its pageIndex only when a usable page arrives, so after a failure a retry asks for the
 * same page again.
 */
package com.tormelin.zone.style;

import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Fetches the next page of a form's records through the form's "more" action.
 */
public class FormUpdater {
    private static final int ACTION_PAGE = 8001;

    /** Told the page that came, its pageInfo moved on to it; or that it could not be had. */
    public interface FormUpdateListener {
        void onUpdate(PageInfo pageInfo, ProtocolData.PortalForm newData);

        void onError(PageInfo pageInfo);
    }

    private final DataLoader dataLoader;
    private final UrlHelper urlHelper;

    public FormUpdater(DataLoader dataLoader, UrlHelper urlHelper) {
        this.dataLoader = dataLoader;
        this.urlHelper = urlHelper;
    }

    public void loadMore(String action, PageInfo pageInfo, FormUpdateListener listener) {
        // For example, pageIndex 2 and pageSize 20 ask for pageIndex=3&pageSize=20; pageInfo
        // itself is not changed here.
        String url = urlHelper.buildMoreUrl(action, pageInfo.pageIndex + 1, pageInfo.pageSize);
        dataLoader.requestData(DataLoader.RequestType.ACT, ACTION_PAGE, url, ProtocolData.Response_8001.class, null,
                null, new MorePullCallback(pageInfo, listener), true);
    }

    static class MorePullCallback implements PullCallback<ProtocolData.Response_8001> {
        final PageInfo pageInfo;
        final FormUpdateListener listener;

        MorePullCallback(PageInfo pageInfo, FormUpdateListener listener) {
            this.pageInfo = pageInfo;
            this.listener = listener;
        }

        @Override
        public void onPulled(int pid, ProtocolData.Response_8001 page, DataLoader.DataLoadResult result) {
            // A refused answer, or one with no forms, is treated as an error; otherwise only the
            // answer's first form is passed on.
            if (page.resultState != 10000 || page.formList.isEmpty()) {
                listener.onError(pageInfo);
                return;
            }
            // Advanced before onUpdate, so the listener already sees the page it receives as
            // pageInfo's current page.
            pageInfo.pageIndex++;
            listener.onUpdate(pageInfo, page.formList.get(0));
        }

        @Override
        public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
            listener.onError(pageInfo);
        }
    }
}
