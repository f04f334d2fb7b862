/*
 * Draws a loading indicator whose drawing and animation are handed to a BaseIndicatorController,
 * here a BallPulseIndicator created during construction. Construction reads the indicator color
 * from XML attributes, builds a filled anti-aliased Paint and then attaches the controller to this
 * view. The first layout pass starts the animators once. After that, visibility changes and window
 * attach or detach send START, END or CANCEL to the controller. Once release() drops the
 * controller, the draw, animation and status calls return early.
 */
package com.tortenex.common.view.xrecyclerview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.tortenex.common.R

class QGLoadingIndicatorView : View {
    var indicatorColor: Int = 0
    var indicatorController: BaseIndicatorController? = null
    var paint: Paint? = null
    /**
     * Set on the first layout so the animators start only once; release() also sets it so a later
     * layout does not start them.
     */
    private var initialized = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The preferred size is indicatorSize in dp, converted to pixels: at density 2.0, 30dp
        // gives 60px each way.
        var width = dpToPx(indicatorSize)
        var height = dpToPx(indicatorSize)

        width = measureDimension(width, widthMeasureSpec)
        height = measureDimension(height, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Determines a dimension of this view
     *
     * @param defaultDimension The preferred size
     * @param measureSpec      A measureSpec packed into an int
     * @return The dimension of the view, honoring constraints from measureSpec
     */
    private fun measureDimension(defaultDimension: Int, measureSpec: Int): Int {
        var result = defaultDimension
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)

        // EXACTLY takes the parent's size and AT_MOST clamps the preferred size (60px with AT_MOST
        // 40 gives 40). Under UNSPECIFIED the preferred size is kept.
        if (specMode == View.MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            //Take the minimum of the preferred size and what we were told to be
            result = Math.min(defaultDimension, specSize)
        }
        return result
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        drawIndicator(c)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Animators start at layout rather than in the constructor, so the view has been measured
        // and laid out first.
        if (!initialized) {
            initialized = true
            startAnimators()
        }
    }

    override fun setVisibility(v: Int) {
        // Only a real change forwards a status, so repeating the current visibility sends nothing
        // to the controller.
        if (visibility != v) {
            super.setVisibility(v)
            // super has already applied the new visibility before this check, so a released view
            // still changes visibility.
            if (indicatorController == null) return
            if (v == View.GONE || v == View.INVISIBLE) {
                indicatorController!!.applyAnimStatus(BaseIndicatorController.AnimStatus.END)
            } else {
                indicatorController!!.applyAnimStatus(BaseIndicatorController.AnimStatus.START)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (indicatorController == null) return
        // Detach sends CANCEL, while hiding sends END.
        indicatorController!!.applyAnimStatus(BaseIndicatorController.AnimStatus.CANCEL)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (indicatorController == null) return
        // Reattaching sends START again after the CANCEL sent on detach.
        indicatorController!!.applyAnimStatus(BaseIndicatorController.AnimStatus.START)
    }

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : super(context, attrs, defStyle) {
        initAttributes(attrs, defStyle)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(attrs, defStyleAttr)
    }

    fun release() {
        // Marking it initialized keeps a later onLayout from calling startAnimators.
        initialized = true
        if (indicatorController != null) {
            indicatorController!!.release()
            indicatorController = null
        }

        paint = null
    }

    private fun initAttributes(attrs: AttributeSet?, defStyle: Int) {
        // The styleable array is read with the given attrs, which are null for the one-argument
        // constructor, so the color falls back to its default.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.QGLoadingIndicatorView
        )

        // Red is used when the layout gives no indicator_color.
        indicatorColor = array.getColor(R.styleable.QGLoadingIndicatorView_indicator_color, Color.RED)

        // The TypedArray must be recycled once the color is read.
        array.recycle()

        paint = Paint()
        paint!!.color = indicatorColor
        paint!!.style = Paint.Style.FILL
        paint!!.isAntiAlias = true

        // Runs after the paint is built, so both paint and controller exist before the first draw.
        initIndicator()
    }

    fun updateIndicatorColor(color: Int) {
        indicatorColor = color
        paint!!.color = indicatorColor

        invalidate()
    }

    private fun initIndicator() {
        indicatorController = BallPulseIndicator()
        // Gives the controller a reference back to this view.
        indicatorController!!.view = this
    }

    fun drawIndicator(canvas: Canvas) {
        if (indicatorController == null) return
        indicatorController!!.draw(canvas, paint!!)
    }

    fun startAnimators() {
        if (indicatorController == null) return
        indicatorController!!.initAnimators()
    }

    private fun dpToPx(dp: Int): Int {
        // The product is truncated: 30dp at density 1.5 gives 45px, and at 1.33 it gives 39px
        // rather than 40.
        return (context.resources.displayMetrics.density * dp).toInt()
    }

    companion object {

        /**
         * Size in dp, converted per device by dpToPx during measuring.
         */
        val indicatorSize = 30
    }
}
