/*
 * Both read the package info of CommonLib's app context on each call; a null versionName becomes
 * an empty string.
 */
package com.tortenex.common.util

import com.tortenex.common.core.CommonLib

/**
 * The installed version of the app.
 */
object AppUtils {
    @Suppress("DEPRECATION")
    fun getVersionCode(): Int = CommonLib.appContext.packageManager.getPackageInfo(CommonLib.appContext.packageName, 0).versionCode

    fun getVersionName(): String = CommonLib.appContext.packageManager.getPackageInfo(CommonLib.appContext.packageName, 0).versionName ?: ""
}
