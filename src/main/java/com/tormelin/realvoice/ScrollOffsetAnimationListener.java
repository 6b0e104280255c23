/*
 * On each animation frame, reads the animated value as a float fraction. It uses that fraction to
 * darken the chapter hint view's background and to slide the view back toward its resting scroll
 * position.
 */
package com.tormelin.realvoice;

import android.animation.ValueAnimator;

class ScrollOffsetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final VoiceBookCategoryActivity activity;
	final int scrollOffset;

	ScrollOffsetAnimationListener(VoiceBookCategoryActivity activity, int offset) {
		this.activity = activity;
		this.scrollOffset = offset;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator anim) {
		float fraction = (Float) anim.getAnimatedValue();
		// Only the alpha byte is set, so the colour is black with alpha 50 times the fraction; at
		// 0.5 that alpha is 25.
		int alpha = ((int) (50 * fraction)) << 24;
		// The offset shrinks as the fraction grows: with scrollOffset 200 and fraction 0.25 the
		// view scrolls to -150, and it reaches 0 at fraction 1.
		int scrollOffset = (int) (this.scrollOffset * (1 - fraction));
		if (activity.chapterHintView != null) {
			activity.chapterHintView.setBackgroundColor(alpha);
		}
		if (activity.chapterHintView != null) {
			activity.chapterHintView.scrollTo(0, -scrollOffset);
		}
	}
}
