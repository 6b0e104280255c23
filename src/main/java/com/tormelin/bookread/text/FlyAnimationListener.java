package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;

import com.tormelin.animate.AnimateView;

/** The gift's flight ended: the animation goes on to its next frame, unless it was put away. */
class FlyAnimationListener implements Animation.AnimationListener {
    final ReadRewardDialog dialog;

    FlyAnimationListener(ReadRewardDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AnimateView view = dialog.holder.animateView;
        // A view hidden while the gift flew stays still; only a visible one moves to its next
        // frame.
        if (view.getVisibility() == View.VISIBLE) {
            view.refresh();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
