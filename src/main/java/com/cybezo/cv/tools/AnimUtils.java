/*
 * Builds a horizontal shake animation for a view: a 500 ms translationX animator that swings by 8
 * dp each way and settles back at zero. The animator is returned unstarted, so the caller starts
 * it.
 */
package com.cybezo.cv.tools;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimUtils {


    /**
     * 创建震动动画 ObjectAnimator
     *
     * @param view View
     * @return ObjectAnimator
     */
    public static ObjectAnimator createShakeAnimator(View view) {
        final int d = Utils.dpToPx(view.getContext(), 8);
        // Keyframes alternate sign every 0.16 of the run, from 0.1 to 0.9, giving three left-right
        // swings, and the last frame returns the view to rest.
        Keyframe k0 = Keyframe.ofFloat(0f, 0f);
        Keyframe k1 = Keyframe.ofFloat(.1f, -d);
        Keyframe k2 = Keyframe.ofFloat(.26f, d);
        Keyframe k3 = Keyframe.ofFloat(.42f, -d);
        Keyframe k4 = Keyframe.ofFloat(.58f, d);
        Keyframe k5 = Keyframe.ofFloat(.74f, -d);
        Keyframe k6 = Keyframe.ofFloat(.9f, d);
        Keyframe k7 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, k0, k1, k2, k3, k4, k5, k6, k7);
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(500);
    }
}
