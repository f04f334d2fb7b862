/*
 * Stand-in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer, an animation renderer that
 * is not served): what SVGAImageView reports while it plays.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    /** Playing has ended, also when stopAnimation ended it. */
    void onFinished();

    /** One loop of the movie is over and the next begins. */
    void onRepeat();

    void onStep(int frame, double percentage);
}
