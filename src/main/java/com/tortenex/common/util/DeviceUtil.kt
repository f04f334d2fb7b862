/*
 * Reads build and device facts from android.os.Build and Settings, and derives a device identifier
 * string. getDeviceId prefers ANDROID_ID and otherwise hashes build properties into a UUID.
 * getNavigationBarHeight looks up a platform dimension by name.
 */
package com.tortenex.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.tortenex.common.core.CommonLib
import java.util.UUID

object DeviceUtil {

    //Android版本
    fun getReleaseVersion(): String {
        return Build.VERSION.RELEASE
    }

    //版本号
    fun getSdkVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    //厂商
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    //机型
    fun getModel(): String {
        val model = Build.MODEL
        // Trims control characters and spaces, then removes all whitespace, so "Pixel 7 Pro"
        // becomes "Pixel7Pro"; a null model yields an empty string.
        return model?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "") ?: ""
    }

    //手机唯一标识码
    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        val androidId = Settings.Secure.getString(CommonLib.appContext.contentResolver, Settings.Secure.ANDROID_ID)
        if (!TextUtils.isEmpty(androidId)) return androidId
        // Fallback id: "35" followed by seven digits, each the length of a Build field mod 10; a
        // BOARD of "abc" contributes 3.
        val devIdShort = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 +
                Build.DEVICE.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 +
                Build.PRODUCT.length % 10

        var serial: String
        try {
            // SERIAL is read by reflection. If that throws, the literal "serial" is hashed
            // instead, so both paths return a UUID.
            serial = Build::class.java.getField("SERIAL").get(null).toString()

            return UUID(devIdShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
        } catch (exception: Exception) {
            serial = "serial"
        }

        return UUID(devIdShort.hashCode().toLong(), serial.hashCode().toLong()).toString()
    }

    /**
     * 获取虚拟按键（底部导航栏）的高度
     *
     * @param context 上下文实例
     * @return 高度值
     */
    fun getNavigationBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }
}
