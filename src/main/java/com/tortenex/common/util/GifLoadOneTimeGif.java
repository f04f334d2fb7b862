/*
 * Loads the model as a GIF through GlideApp and, once the drawable is ready, sets its loop count
 * and hooks its end callback before Glide shows it. The listener only adjusts the drawable and
 * returns false, so display and start stay with Glide's normal flow; onAnimationEnd then reports
 * completion to the GifListener.
 */
package com.tortenex.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.Animatable2Compat;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tortenex.common.core.GlideApp;

/**
 * Plays a GIF a given number of times and reports when it has stopped.
 */
public class GifLoadOneTimeGif {

    public interface GifListener {
        void onPlayFinished();
    }

    /**
     * @param loopCount how many times the GIF plays
     * @param gifListener told once the last loop has ended; a failed load tells nothing
     */
    public static void loadOneTimeGif(Context context, Object model, ImageView imageView, final int loopCount, final GifListener gifListener) {
        GlideApp.getGlideRequests(context)
                .asGif()
                .load(model)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // false lets Glide handle the failure as usual, such as showing an error
                        // drawable if one is set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Set before Glide starts the drawable, so the count applies from the
                        // first play.
                        resource.setLoopCount(loopCount);
                        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                // gifListener must not be null, since it is called here without a
                                // check.
                                gifListener.onPlayFinished();
                            }
                        });
                        // false: Glide still puts the drawable into the view and starts it.
                        return false;
                    }
                })
                .into(imageView);
    }
}
