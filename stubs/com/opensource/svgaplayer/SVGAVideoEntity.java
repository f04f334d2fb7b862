/*
 * Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, an animation renderer
 * that is not served): a fetched .svga movie. The stand-in does not decode the movie's frames; it
 * gives every movie the same length.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    /**
     * These are fixed here, whereas SVGAPlayer reads them from each movie.
     */
    static final int FPS = 20;
    static final int FRAMES = 20;

    SVGAVideoEntity() {
    }
}
