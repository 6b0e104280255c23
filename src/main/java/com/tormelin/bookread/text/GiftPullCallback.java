/*
 * Fills the reward dialog's gift grid from the gift-list answer. The loading view is hidden on
 * every outcome. A success sets the balance and the adapter's gifts, while a refusal or a network
 * error only shows a toast.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

/** The gift list (action 40018): the user's balance and the gifts, a page of the grid each. */
class GiftPullCallback implements PullCallback<ProtocolData.Response_40018> {
    final ReadRewardDialog dialog;
    final ReadRewardDialog.RewardViewHolder holder;

    GiftPullCallback(ReadRewardDialog dialog, ReadRewardDialog.RewardViewHolder holder) {
        this.dialog = dialog;
        this.holder = holder;
    }

    @Override
    public void onPulled(int pid, ProtocolData.Response_40018 obj, DataLoader.DataLoadResult result) {
        holder.loadingView.setVisibility(android.view.View.GONE);
        if (obj.resultState != 10000) {
            // A refusal leaves the grid and the balance as they were.
            ToastUtil.show(obj.errMsg);
            return;
        }
        holder.setBalance(obj.balance);
        holder.adapter.setGifts(obj.gifts);
        // The adapter's data has been replaced, so the pager must be told to rebuild its pages.
        holder.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        holder.loadingView.setVisibility(android.view.View.GONE);
        ToastUtil.show(R.string.network_error);
    }
}
