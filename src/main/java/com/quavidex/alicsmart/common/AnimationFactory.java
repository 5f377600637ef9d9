package com.quavidex.alicsmart.common;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Animations shared by the screens.
 */
public class AnimationFactory {

    /**
     * A pulse that grows and fades around the mic while the assistant listens, repeated until
     * cleared.
     */
    public static Animation createAnimation() {
        // Grows to 1.3 times its size about the view's centre.
        ScaleAnimation scale = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.2f);
        alpha.setRepeatCount(Animation.INFINITE);
        // Both animations share one interpolator. The set gives each of them 1000 ms, so one
        // grow-and-fade cycle lasts a second.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(1000);
        return set;
    }
}
