/*
 * Posts a login log at most once per formatted date while a token is stored. The date is saved
 * only after postLoginLog returns, and nothing is saved while logged out.
 */
package com.tortenex.common.util

import android.content.Context
import android.text.TextUtils
import com.tortenex.common.net.NetService

object StatisticHelper {

    /**
     * 已登录时每天首次启动上报一次登录日志
     */
    fun reportLaunch(context: Context) {
        val time = TimeUtil.formatDate(System.currentTimeMillis())
        val lastTime = SPUtil.getString("config_last_launcher", "")
        if (!TextUtils.isEmpty(DataHelper.loginToken)) {
            if (time != lastTime) {
                NetService.getInstance(context.applicationContext).postLoginLog()
                SPUtil.putString("config_last_launcher", time)
            }
        }
    }
}
