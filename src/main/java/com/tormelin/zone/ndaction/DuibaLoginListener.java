/*
 * Reacts to a single server reply through PullCallback: onPulled and onError both clear the
 * waiting state first. onPulled then checks the result before starting an activity, while onError
 * only shows a network-error message.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.CreditActivity;

/**
 * The answer to TurnToDuibaAction's request (action 50023): ends the waiting and opens the credit
 * mall's login URL in CreditActivity, or shows the server's message.
 */
class DuibaLoginListener implements PullCallback<ProtocolData.GetDuibaAutoLoginResponse> {

    final TurnToDuibaAction action;
    final Activity activity;

    DuibaLoginListener(TurnToDuibaAction action, Activity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onPulled(int pid, ProtocolData.GetDuibaAutoLoginResponse obj, DataLoader.DataLoadResult result) {
        hideWaiting();
        // Success needs both result state 10000 and a non-empty url; any other state, or 10000
        // without a url, shows the server's errMsg instead.
        if (obj.resultState != 10000 || TextUtils.isEmpty(obj.url)) {
            ToastUtil.show(obj.errMsg);
            return;
        }
        Intent intent = new Intent(activity, CreditActivity.class);
        intent.putExtra("url", obj.url);
        activity.startActivity(intent);
    }

    @Override
    public void onError(int pid, int errorCode, DataLoader.DataLoadResult result) {
        hideWaiting();
        ToastUtil.show(R.string.network_error);
    }

    private void hideWaiting() {
        // Only a BaseActivity has a waiting indicator to hide; any other Activity is left as it
        // is.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaiting();
        }
    }
}
