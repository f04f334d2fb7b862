/*
 * Adds shared request fields to the caller's map, changing and returning that same map, then
 * stores an MD5 signature under "sign". The signature is computed over all entries present before
 * "sign" is written.
 */
package com.tortenex.common.util

import android.support.v4.util.ArrayMap
import com.tortenex.common.core.CommonLib
import java.net.URLEncoder

/**
 * 网络请求sign签名工具
 */
object SignUtil {

    val signKey = ""

    val appSecret = "YOUR_APP_SECRET"

    fun signParams(keyMap: ArrayMap<String, String>): MutableMap<String, String> {
        keyMap["token"] = DataHelper.loginToken
        keyMap["device_id"] = DeviceUtil.getDeviceId()
        keyMap["channel"] = ChannelUtil.getChannel(CommonLib.appContext)
        keyMap["version_code"] = "v" + AppUtils.getVersionCode()
        keyMap["timestamp"] = System.currentTimeMillis().toString()
        keyMap["nonceStr"] = generateNonce()
        keyMap["sign"] = computeSign(keyMap)
        return keyMap
    }

    private fun generateNonce(): String {
        val string = System.currentTimeMillis().toString() + DeviceUtil.getDeviceId()
        return EncryptUtil.md5(string)
    }

    /**
     * Keys are sorted in String order, and values are trimmed, URL-encoded and joined with &. For
     * example, {b="2 ", a="x y"} gives a=x+y&b=2, and appSecret is appended before hashing.
     */
    private fun computeSign(keyMap: Map<String, String>): String {
        val signParam = StringBuilder()
        val sortMap = keyMap.toSortedMap()
        for (key in sortMap.keys) {
            if (signParam.toString() != "") {
                signParam.append("&")
            }
            signParam.append(key)
                    .append("=")
                    .append(URLEncoder.encode(sortMap[key].toString().trim()))
        }
        return EncryptUtil.md5("$signParam$appSecret")
    }
}
