/*
 * Animates by redrawing rather than with animators. A self-posting Runnable records a start time
 * for each circle. onDraw derives each circle's radius and alpha from its age and the
 * interpolator, drops finished circles, and schedules the next frame while any remain. The radius
 * runs from initialRadius to half the shorter side of the view.
 */
package com.tortenex.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/**
 * Ripples around the centre: while running, a new circle starts every `speed` ms and grows from
 * the initial radius to the edge of the view within `duration` ms, fading out as it grows.
 * stop() lets the circles already drawn run out.
 */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var initialRadius = 0f
    /**
     * Zero until the first layout calls onSizeChanged.
     */
    private var maxRadius = 0f
    private var duration = 2000L
    private var speed = 500
    private var interpolator: Interpolator = LinearInterpolator()
    private var running = false
    // Start times of the circles still growing.
    private val circles = ArrayList<Long>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Reposts itself while running; once running is false it stops adding circles and stops
     * posting.
     */
    private val createCircle = object : Runnable {
        override fun run() {
            if (running) {
                circles.add(SystemClock.uptimeMillis())
                invalidate()
                postDelayed(this, speed.toLong())
            }
        }
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    /**
     * @param speed ms between two circles
     */
    fun setSpeed(speed: Int) {
        this.speed = speed
    }

    fun setColor(color: Int) {
        paint.color = color
    }

    fun setStyle(style: Paint.Style) {
        paint.style = style
    }

    fun setInterpolator(interpolator: Interpolator) {
        this.interpolator = interpolator
    }

    fun setInitialRadius(radius: Float) {
        initialRadius = radius
    }

    /**
     * Does nothing while already running.
     */
    fun start() {
        if (!running) {
            running = true
            // Clears any pending post before the chain starts again, so only one chain adds
            // circles.
            removeCallbacks(createCircle)
            createCircle.run()
        }
    }

    fun stop() {
        running = false
        removeCallbacks(createCircle)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        maxRadius = Math.min(w, h) / 2f
    }

    override fun onDraw(canvas: Canvas) {
        val now = SystemClock.uptimeMillis()
        val iterator = circles.iterator()
        while (iterator.hasNext()) {
            // A circle 500 ms old with duration 2000 gives 0.25. With the linear interpolator that
            // means alpha 191 and a radius a quarter of the way from initialRadius to maxRadius.
            val fraction = (now - iterator.next()).toFloat() / duration
            // Circles that have reached the edge are dropped here, and this is what ends the
            // redraws after stop.
            if (fraction >= 1f) {
                iterator.remove()
                continue
            }
            val value = interpolator.getInterpolation(fraction)
            paint.alpha = (255 * (1f - value)).toInt()
            canvas.drawCircle(width / 2f, height / 2f, initialRadius + (maxRadius - initialRadius) * value, paint)
        }
        if (circles.isNotEmpty()) {
            // Asks for a redraw about every 10 ms while any circle remains; with none left,
            // drawing waits for the next circle.
            postInvalidateDelayed(10)
        }
    }
}
