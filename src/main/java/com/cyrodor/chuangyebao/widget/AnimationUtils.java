/*
 * Holds a shared fast-out-slow-in interpolator and an integer lerp; for example, lerp(10, 20,
 * 0.25f) gives 10 + round(2.5) = 13.
 */
package com.cyrodor.chuangyebao.widget;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;

class AnimationUtils {

    static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();

    static int lerp(int startValue, int endValue, float fraction) {
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
