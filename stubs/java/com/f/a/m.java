// Stand-in for the obfuscated animation library's animator factory: makes ValueAnimator-backed animators.
package com.f.a;

import android.animation.ValueAnimator;

public class m {
    /** An animator over the given float values. */
    public static af b(float... values) {
        return new af(ValueAnimator.ofFloat(values));
    }
}
