/*
 * Pops a view by scaling both axes together from 1.6 times down to normal size over 400 ms, with
 * an overshoot. The running set is kept so that a new call stops the old one before starting.
 */
package com.tortenex.gift.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class NumAnim {


    /**
     * Holds the set from the last call, or null before the first call.
     */
    private Animator animator = null;


    /**
     * 先结束上一次的动画，再从放大状态回弹到原始大小
     */
    public void bounceScale(View view) {
        // Listeners are removed before end() and cancel(), so stopping the old set notifies none
        // of them.
        if (animator != null) {
            animator.removeAllListeners();
            animator.end();
            animator.cancel();
        }

        float fromScale = 1.6f;
        float toScale = 1.0f;

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);


        AnimatorSet animatorSet = new AnimatorSet();
        // Stored before start(), so the next call can stop this set.
        animator = animatorSet;
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }


}
