package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * The answer to a reward (action 40006): closes the screen when it went through; a balance too low
 * (10011) opens the recharge after the server's message; any other refusal shows the message.
 */
class RewardSubmitCallback implements PullCallback<ProtocolData.Response_40006> {
	final DeatilRewardActivity activity;

	RewardSubmitCallback(DeatilRewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int pid, ProtocolData.Response_40006 obj, DataLoader.DataLoadResult result) {
		if (obj.resultState == 10000) {
			ToastUtil.show(R.string.reward_success);
			// The screen closes only on success; after a refusal or network error it stays open
			// for another try.
			activity.finish();
			return;
		}
		// The message shows for every refusal, before recharge opens on 10011.
		ToastUtil.show(obj.errMsg);
		if (obj.resultState == 10011) {
			NdActionHandler.from(activity).startRecharge();
		}
	}

	@Override
	public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
		ToastUtil.show(R.string.network_error);
	}
}
