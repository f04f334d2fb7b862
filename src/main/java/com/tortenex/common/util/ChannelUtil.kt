/*
 * Reads CHANNEL from the app's manifest meta-data on each call; missing meta-data, a missing key
 * or a non-string value gives an empty string.
 */
package com.tortenex.common.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel, from the manifest's CHANNEL meta-data.
 */
object ChannelUtil {
    @JvmStatic
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
