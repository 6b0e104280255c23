/*
 * Loads the locally stored pay config off the UI thread. On success it refreshes the owning
 * popup's grid, then always calls RechargePopup.init to connect to the pay server;
 * PayResultCallback handles the reply.
 */
package com.tormelin.zone.recharge;

import android.os.AsyncTask;

import com.changdupay.util.PayManager;

class LoadPayConfigTask extends AsyncTask<Void, Integer, Boolean> {
	final RechargePopup owner;

	LoadPayConfigTask(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return PayManager.getInstance().loadLocalConfig();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			owner.refresh();
		}
		RechargePopup.init();
	}
}
