/*
 * Draws one drawable frame by frame. Each draw samples the animation at the current animation time
 * and applies its matrix and alpha. start must come before drawing, and isDone follows the
 * animation's end.
 */
package com.tormelin.animate;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * A frame of an AnimateView: a copy of a drawable, at its own size, moved (and faded) by an
 * animation; done when the animation has ended.
 */
public class DrawableAnimation implements AnimateView.AnimFrame {

	private final Drawable drawable;
	private final Animation animation;
	private final Transformation transformation = new Transformation();

	public DrawableAnimation(Drawable drawable, Animation animation) {
		Drawable.ConstantState state = drawable.getConstantState();
		// Mutating a fresh copy keeps the alpha changes away from other users of the same
		// drawable. Without a constant state, the given drawable itself is used.
		this.drawable = state != null ? state.newDrawable().mutate() : drawable;
		this.drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		this.animation = animation;
	}

	@Override
	public void draw(Canvas canvas) {
		animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
		// Restoring to the saved count keeps the animation's matrix out of later drawing on this
		// canvas.
		int saved = canvas.save();
		canvas.concat(transformation.getMatrix());
		// Alpha 0 to 1 maps onto 0 to 255. For example, 0.5 gives 127 after truncation.
		drawable.setAlpha((int) (255 * transformation.getAlpha()));
		drawable.draw(canvas);
		canvas.restoreToCount(saved);
	}

	@Override
	public boolean isDone() {
		return animation.hasEnded();
	}

	@Override
	public void start() {
		animation.start();
	}

	@Override
	public void stop() {
		animation.cancel();
	}
}
