package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The answer to a gift (action 40019). Sent: a free gift (freeCount above 0) uses one of its free
 * ones, any other costs the balance its price; the animation can then be tapped away. A balance
 * too low (10011) shows the recharge panel; any other refusal shows the server's message.
 */
class GiftSubmitCallback implements PullCallback<ProtocolData.Response_40006> {
    final ReadRewardDialog dialog;
    final int freeCount;
    final int giftCost;
    final int position;

    GiftSubmitCallback(ReadRewardDialog dialog, int freeCount, int giftCost, int position) {
        this.dialog = dialog;
        this.freeCount = freeCount;
        this.giftCost = giftCost;
        this.position = position;
    }

    @Override
    public void onPulled(int pid, ProtocolData.Response_40006 obj, DataLoader.DataLoadResult result) {
        ReadRewardDialog.RewardViewHolder holder = dialog.holder;
        // The animation becomes tappable on every answer; the dialog itself handles the tap.
        holder.animateView.setOnClickListener(dialog);
        if (obj.resultState == 10000) {
            ToastUtil.show(R.string.present_success);
            // freeCount is the gift's free ones at tap time; only a paid gift lowers the shown
            // balance, e.g. 500 - 80 = 420.
            if (freeCount <= 0) {
                holder.setBalance(holder.balance - giftCost);
            }
            dialog.updateGiftCount(position, 0);
            return;
        }
        // The animation is put away before any refusal is shown.
        dialog.hideAnimateView();
        if (obj.resultState == 10011) {
            holder.rechargeText.setText(obj.errMsg);
            dialog.showRecharge();
        } else {
            ToastUtil.show(obj.errMsg);
        }
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        dialog.hideAnimateView();
        ToastUtil.show(R.string.network_error);
    }
}
