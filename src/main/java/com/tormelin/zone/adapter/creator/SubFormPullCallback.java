/*
 * Receives the result of a sub form request started by selectForm for a given pair of tab
 * positions, stores the returned form in the item's cache and refreshes the adapter, or shows a
 * toast on failure. The progress shown before the request is hidden on both the success and the
 * error path.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

class SubFormPullCallback implements PullCallback
{
    final Style50Creator creator;
    final ProtocolData.PortalItem_Style50 style;
    final int col1Index;
    final int col2Index;

    SubFormPullCallback(Style50Creator creator, ProtocolData.PortalItem_Style50 style, int col1Index, int col2Index)
    {
        this.creator = creator;
        this.style = style;
        this.col1Index = col1Index;
        this.col2Index = col2Index;
    }

    @Override
    public void onPulled(int type, Object result, DataLoader.DataLoadResult tag)
    {
        ProtocolData.Response_8001 response = (ProtocolData.Response_8001)result;
        this.handleResponse(type, response, tag);
    }

    public void handleResponse(int type, ProtocolData.Response_8001 response, DataLoader.DataLoadResult tag)
    {
        this.creator.data.host.hideProgress();
        // On resultState 10000 the positions are committed before the slot is computed, so
        // getSelectedIndex picks the new one. Example: four second-column tabs and col2Index 2
        // allocate four slots, when none exist yet, and fill slot 2 with the first form of
        // formList.
        if (response.resultState == 10000)
        {
            if (this.style.subForms == null)
            {
                this.style.subForms = new ProtocolData.PortalForm[creator.getSelectionCount(this.style)];
            }
            this.style.col1Index = this.col1Index;
            this.style.col2Index = this.col2Index;
            this.style.subForms[creator.getSelectedIndex(this.style)] = response.formList.get(0);

            creator.data.adapter.refresh();
        } else
        {
            ToastUtil.show(response.errMsg);
        }

    }

    @Override
    public void onError(int type, int errorCode, DataLoader.DataLoadResult tag)
    {
        this.creator.data.host.hideProgress();
        ToastUtil.show("服务器错误：" + errorCode);
    }
}
