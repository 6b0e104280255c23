/*
 * Fills the reward screen from the reward-list answer. The loading view is hidden on every
 * outcome. Only a success marks the activity as loaded, binds the reward options and shows the
 * balance.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The answer to the reward screen's action 40010: fills the reward options and the balance, or
 * shows the server's message.
 */
class RewardListCallback implements PullCallback<ProtocolData.Response_40010> {
	final DeatilRewardActivity activity;
	final DeatilRewardActivity.RewardViewHolder holder;

	RewardListCallback(DeatilRewardActivity activity, DeatilRewardActivity.RewardViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void onPulled(int pid, ProtocolData.Response_40010 obj, DataLoader.DataLoadResult result) {
		holder.loadingView.setVisibility(View.GONE);
		if (obj.resultState != 10000) {
			ToastUtil.show(obj.errMsg);
			return;
		}
		// Set on success alone, so a refused or failed load leaves it unchanged.
		activity.loaded = true;
		activity.bindRewardItems(obj, holder.items);
		activity.showBalance(activity, holder.balanceText, obj.balance);
	}

	@Override
	public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
		holder.loadingView.setVisibility(View.GONE);
		// A network error shows a generic message instead of the server's.
		ToastUtil.show(R.string.network_error);
	}
}
