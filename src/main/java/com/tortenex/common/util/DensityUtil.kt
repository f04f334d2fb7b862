/*
 * Converts sizes between dp, sp and pixels with the given context's display metrics. dp and sp
 * become whole pixels through TypedValue.applyDimension, and pixels go back as floats by division.
 */
package com.tortenex.common.util

import android.content.Context
import android.util.TypedValue

/**
 * desc  ：尺寸转换工具
 */

object DensityUtil {

    //dp转px
    fun dp2px(context: Context, dpValue: Float): Int {
        // toInt truncates: at density 2.0, 1.7dp gives 3.4 and returns 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
    }

    //sp转px
    fun sp2px(context: Context, spValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.resources.displayMetrics).toInt()
    }

    //px转dp
    fun px2dp(context: Context, pxValue: Float): Float {
        val density = context.resources.displayMetrics.density
        return pxValue / density
    }

    //px转sp
    fun px2sp(context: Context, pxValue: Float): Float {
        // scaledDensity includes the user's font-size setting, so this differs from px2dp when
        // fonts are scaled.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return pxValue / fontScale
    }
}
