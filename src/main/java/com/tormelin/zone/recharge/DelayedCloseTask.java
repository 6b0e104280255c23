/*
 * Runnable that RechargePopup posts 500 ms after handing over a pay intent, to call the owner's
 * current callback onFinish.
 */
package com.tormelin.zone.recharge;

class DelayedCloseTask implements Runnable {
	final RechargePopup owner;

	DelayedCloseTask(RechargePopup owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.callback.onFinish();
	}

}
