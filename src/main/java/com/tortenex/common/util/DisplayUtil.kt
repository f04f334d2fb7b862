/*
 * Reports screen sizes and system bar heights in pixels for a Context. Width, height and densities
 * come from the context's resource DisplayMetrics. The real sizes come from a WindowManager's
 * Display through getRealMetrics, which is the API 17 call that @TargetApi covers. Bar heights are
 * looked up by resource name or theme attribute, and each lookup returns 0 when nothing is found.
 */
package com.tortenex.common.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.WindowManager

/**
 * 屏幕相关数据工具类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
object DisplayUtil {

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文实例
     * @return 宽度值（px）
     */
    fun getScreenWidth(context: Context): Int {
        // Resource metrics describe the area available to the app, so this can be smaller than
        // getRealWidth when system decorations are excluded.
        return getDisplayMetrics(context).widthPixels
    }

    /**
     * 获取屏幕高度
     *
     * @param context 上下文实例
     * @return 高度值（px）
     */
    fun getScreenHeight(context: Context): Int {
        return getDisplayMetrics(context).heightPixels
    }

    /**
     * 获取屏幕逻辑密度
     *
     * @param context 上下文实例
     * @return 密度值
     */
    private fun getDensity(context: Context): Float {
        return getDisplayMetrics(context).density
    }

    /**
     * 获取屏幕像素密度
     *
     * @param context 上下文实例
     * @return 像素密度值
     */
    private fun getDensityDpi(context: Context): Int {
        // densityDpi is dots per inch, and density equals densityDpi / 160, so 480 gives 3.0.
        return getDisplayMetrics(context).densityDpi
    }

    /**
     * 手机屏幕的真实高度
     *
     * @param context 上下文实例
     * @return 高度值
     */
    fun getRealHeight(context: Context): Int {
        var realHeight = 0
        val display = getDisplay(context)
        if (display != null) {
            val metrics = DisplayMetrics()
            // getRealMetrics fills in the full display size, system decorations included. When no
            // Display is found the method returns 0.
            display.getRealMetrics(metrics)
            realHeight = metrics.heightPixels
        }
        return realHeight
    }

    /**
     * 获取屏幕的真实宽度
     *
     * @param context 上下文实例
     * @return 宽度值
     */
    fun getRealWidth(context: Context): Int {
        var realWidth = 0
        val display = getDisplay(context)
        if (display != null) {
            val metrics = DisplayMetrics()
            display.getRealMetrics(metrics)
            realWidth = metrics.widthPixels
        }
        return realWidth
    }

    /**
     * 获取屏幕状态栏的高度
     *
     * @return 状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimen, so the method returns 0
        // instead of resolving an invalid id.
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 获取屏幕ActionBar的高度
     *
     * @return ActionBar高度
     */
    fun getActionBarHeight(context: Context): Int {
        var actionBarHeight = 0
        val tv = TypedValue()
        // Returns false when the theme does not define actionBarSize, which leaves the height at
        // 0. Passing true resolves references, so tv.data holds the final dimension.
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // Converts the packed dimension to whole pixels with the current metrics; 56dp at
            // density 3.0 gives 168.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                context.resources.displayMetrics)
        }
        return actionBarHeight
    }

    /**
     * 获取屏幕导航栏的高度
     *
     * @return 导航栏高度
     */
    fun getNavigationBarHeight(context: Context): Int {
        var result = 0
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * 获取当前的Display，Activity用自身的WindowManager，其它用系统服务
     */
    private fun getDisplay(context: Context): Display? {
        // An Activity's own WindowManager reports the display that Activity is on, and other
        // contexts use the system service. Callers treat a null Display as size 0.
        val windowManager = if (context is Activity) {
            context.windowManager
        } else {
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager?.defaultDisplay
    }

    private fun getDisplayMetrics(context: Context): DisplayMetrics {
        val resources = context.resources
        return resources.displayMetrics
    }

    /**
     * 添加屏幕相关数据
     */
    private fun getScreenInfo(context: Context): String {
        // Builds a multi-line text report of the values above. Sizes are suffixed with px, while
        // dpi and density are printed without units.
        return " \n" +
                "--------ScreenInfo--------\n" +
                "Screen Width : " + getScreenWidth(context) + "px\n" +
                "Screen RealWidth :" + getRealWidth(context) + "px\n" +
                "Screen Height: " + getScreenHeight(context) + "px\n" +
                "Screen RealHeight: " + getRealHeight(context) + "px\n" +
                "Screen StatusBar Height: " + getStatusBarHeight(context) + "px\n" +
                "Screen ActionBar Height: " + getActionBarHeight(context) + "px\n" +
                "Screen NavigationBar Height: " + getNavigationBarHeight(context) + "px\n" +
                "Screen Dpi: " + getDensityDpi(context) + "\n" +
                "Screen Density: " + getDensity(context) + "\n" +
                "--------------------------"
    }
}
