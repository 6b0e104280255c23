/*
 * Handles the pay server's connect reply, registered by RechargePopup.init. A null reply while not
 * connected, or any non-String reply, shows a connection-failure toast. Otherwise the String, or
 * an empty id for null, goes to PayManager.parseConfig. Success refreshes the singleton popup, and
 * failure or an exception shows a toast.
 */
package com.tormelin.zone.recharge;

import android.content.Context;

import com.tormelin.common.ToastUtil;
import com.changdupay.protocol.base.listener.ConnectResultListener;
import com.changdupay.util.PayContext;
import com.changdupay.util.PayManager;
import com.changdupay.util.PayPromotion;
import com.changdupay.util.ResourceUtil;

final class PayResultCallback implements ConnectResultListener {
	@Override
	public void onResult(Object result) {
		final Context app = PayContext.getContext();
		if (!PayPromotion.isConnected() && result == null) {
			ToastUtil.show(app
					.getString(ResourceUtil.getResourceId(app, "string",
							"ipay_connect_to_server_failed")));
		} else if (result != null && !(result instanceof String)) {
			ToastUtil.show(app
					.getString(ResourceUtil.getResourceId(app, "string",
							"ipay_connect_to_server_failed")));
		} else {
			// A null result reaches this branch only when PayPromotion reports a connection, and
			// is then parsed as an empty id.
			String payId = "";
			if (null != result && result instanceof String)
				payId = (String) result;

			try {
				boolean connected = PayManager
						.getInstance().parseConfig(payId);
				if (!connected) {
					ToastUtil.show(app
							.getString(ResourceUtil
									.getResourceId(app, "string", "ipay_app_init_failed")));
				} else {
					// Refreshes the instance from getInstance, which need not be the popup whose
					// LoadPayConfigTask called init.
					RechargePopup.getInstance().refresh();
				}
			} catch (Exception e) {
				// 连接失败
				ToastUtil.show(app.getString(ResourceUtil.getResourceId(app, "string",
						"ipay_connect_to_server_failed")));
			}
		}
	}
}
