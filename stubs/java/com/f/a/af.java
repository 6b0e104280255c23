// Stand-in for the obfuscated animation library's value animator: runs on Android's ValueAnimator.
package com.f.a;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class af {
    private final ValueAnimator animator;

    af(ValueAnimator animator) {
        this.animator = animator;
    }

    /** Sets the interpolator. */
    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** Adds a listener called on every frame. */
    public void a(final b_2 listener) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onAnimationUpdate(af.this);
            }
        });
    }

    /** Sets the duration in milliseconds. */
    public void d(long duration) {
        animator.setDuration(duration);
    }

    /** Starts the animation. */
    public void a() {
        animator.start();
    }

    /** The current animated value. */
    public Object u() {
        return animator.getAnimatedValue();
    }

    public interface b_2 {
        void onAnimationUpdate(af animation);
    }
}
