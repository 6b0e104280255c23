package com.tormelin.bookread.text;

import android.view.animation.Animation;

/**
 * Listens to the reward screen's enter animation; the screen is usable while it plays, so no step
 * needs anything done.
 */
class EnterAnimationListener implements Animation.AnimationListener {
	/**
	 * The activity is not kept; no callback uses it.
	 */
	EnterAnimationListener(DeatilRewardActivity activity) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
