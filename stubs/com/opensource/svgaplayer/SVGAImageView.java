/*
 * Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, an animation renderer that
 * is not served): plays the SVGADrawable it holds over and over until stopAnimation, reporting
 * each frame, each repeat and the end to its SVGACallback.
 */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        stopAnimation();
        if (!(getDrawable() instanceof SVGADrawable)) return;
        // The frame count and rate are fixed SVGAVideoEntity constants, the same for every
        // drawable, where SVGAPlayer reads them from the drawable's own video.
        final int frames = SVGAVideoEntity.FRAMES;
        animator = ValueAnimator.ofInt(0, frames - 1);
        animator.setDuration(frames * 1000L / SVGAVideoEntity.FPS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                if (callback != null) callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) callback.onRepeat();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) callback.onFinished();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }
}
