/*
 * draw reads the three scale factors that the animators from createAnimators keep writing, so each
 * frame shows the current size of every ball.
 */
package com.tortenex.common.view.xrecyclerview

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint

/**
 * Three balls in a row that shrink and grow one after the other.
 */
class BallPulseIndicator : BaseIndicatorController() {

	private val scaleFloats = floatArrayOf(1f, 1f, 1f)

	override fun draw(canvas: Canvas, paint: Paint) {
		val circleSpacing = 4f
		// With viewWidth 100 and viewHeight 60, the radius is (60 - 8) / 6, about 8.67, and the
		// centres fall at about 28.7, 50 and 71.3.
		val radius = (Math.min(viewWidth, viewHeight) - circleSpacing * 2) / 6
		// The middle ball sits at the centre, the others one diameter plus a gap to either side.
		val x = viewWidth / 2f - (radius * 2 + circleSpacing)
		val y = viewHeight / 2f
		for (i in 0..2) {
			canvas.save()
			canvas.translate(x + radius * 2 * i + circleSpacing * i, y)
			// Scaling after the translate shrinks each ball about its own centre.
			canvas.scale(scaleFloats[i], scaleFloats[i])
			canvas.drawCircle(0f, 0f, radius, paint)
			canvas.restore()
		}
	}

	/**
	 * The animators are started here: the view only builds them on its first layout and does not
	 * start them itself.
	 */
	override fun createAnimators(): MutableList<Animator> {
		val animators = ArrayList<Animator>()
		// The 120 ms steps stagger the balls so the pulse runs from left to right.
		val delays = longArrayOf(120, 240, 360)
		for (i in 0..2) {
			// Each scale goes from 1 to 0.3 and back within 750 ms.
			val scaleAnim = ValueAnimator.ofFloat(1f, 0.3f, 1f)
			scaleAnim.duration = 750
			scaleAnim.repeatCount = ValueAnimator.INFINITE
			scaleAnim.startDelay = delays[i]
			scaleAnim.addUpdateListener { animation ->
				scaleFloats[i] = animation.animatedValue as Float
				invalidateView()
			}
			scaleAnim.start()
			animators.add(scaleAnim)
		}
		return animators
	}
}
