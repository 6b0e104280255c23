/*
 * Runnable that calls advance on its view, so moving to the next frame can be posted as one
 * message and later removed by reset through removeCallbacks.
 */
package com.tormelin.animate;

class AdvanceTask implements Runnable {
	
	final AnimateView view;

	AdvanceTask(AnimateView av) {
		this.view = av;
	}

	@Override
	public void run() {
		this.view.advance();
	}
}
