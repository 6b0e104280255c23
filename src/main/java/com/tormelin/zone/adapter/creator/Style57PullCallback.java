/*
 * Receives the result of a Style57 condition request and applies it to the style that started the
 * request. It carries the three indices the request used. On success those indices become the
 * style's selection, the first returned form is stored, and the adapter is refreshed.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_8001;

class Style57PullCallback implements PullCallback {
    final Style57Creator creator;
    final ProtocolData.PortalItem_Style57 style;
    final int column1Index;
    final int column2Index;
    final int column3Index;

    Style57PullCallback(Style57Creator creator, ProtocolData.PortalItem_Style57 style, int column1Index, int column2Index, int column3Index) {
        this.creator = creator;
        this.style = style;
        this.column1Index = column1Index;
        this.column2Index = column2Index;
        this.column3Index = column3Index;
    }

    @Override
    public void onPulled(int connectId, Object result, DataLoader.DataLoadResult loadResult) {
        // Assumes the loader delivers a Response_8001, the class named when the request was made.
        onResponse(connectId, (Response_8001) result, loadResult);
    }

    public void onResponse(int connectId, Response_8001 response,
                           DataLoader.DataLoadResult loadResult) {
        // Progress is hidden before the result is checked, so the indicator ends on every outcome.
        creator.section.host.hideProgress();
        // Only a resultState of 10000 takes the update path. Any other value shows the response's
        // errMsg and leaves the style unchanged.
        if (response.resultState == 10000) {

            style.col1Index = column1Index;
            style.col2Index = column2Index;
            style.col3Index = column3Index;

            // Only the first form in formList is kept.
            style.subForm = response.formList.get(0);
            creator.section.adapter.refresh();
        } else {
            ToastUtil.show(response.errMsg);
        }
    }

    @Override
    public void onError(int connectId, int resultCode,
                        DataLoader.DataLoadResult loadResult) {
        creator.section.host.hideProgress();
        // Shows a message containing the numeric resultCode; the style keeps its previous indices.
        ToastUtil.show("服务器错误：" + resultCode);
    }
}
