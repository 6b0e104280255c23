/*
 * Handles a tap on the promotion entry bound by RechargeEntryHolder. It copies the signed-in
 * user's details into PayGlobal, ends the popup flow through the owner's callback, and then starts
 * payment with the channel matching payType and the promotion's payCode.
 */
package com.tormelin.zone.recharge;

import android.view.View;

import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;
import com.changdupay.app.PayGlobal;
import com.changdupay.app.PayLauncher;
import com.changdupay.util.model.PayChannel;

class EntryClickListener implements View.OnClickListener {
	final RechargeEntryHolder holder;
	final int payType;
	final String payCode;

	EntryClickListener(RechargeEntryHolder holder, int payType,
			String payCode) {
		this.holder = holder;
		this.payType = payType;
		this.payCode = payCode;
	}

	public void onClick(View view) {
		UserSession userSession = SessionManager.getSession();
		// Only a session with a uid above 0 is copied; otherwise PayGlobal keeps whatever user
		// info it already held.
		if (null != userSession && userSession.getUid() > 0) {
			String userId = userSession.getUserId();
			PayGlobal.getInstance().userInfo.userId = userId;
			PayGlobal.getInstance().userInfo.nickName = userSession.getNickName();
			PayGlobal.getInstance().userInfo.money = userSession.getMoney();
			PayGlobal.getInstance().userInfo.giftMoney = userSession
					.getGiftMoney();
			PayGlobal.getInstance().userInfo.uid = userSession.getUid();
		}

		holder.owner.callback.onFinish();

		// findItemByType returns null when no loaded channel has this code, and that null is
		// passed on to PayLauncher.startPay unchanged.
		PayChannel payChannel = holder.owner.findItemByType(payType);
		PayLauncher.startPay(holder.activity, payChannel, payCode,
				0);
	}
}
