/*
 * Asks the server for the newest version of this package and compares its code with the installed
 * one. A newer code opens the update prompt. Otherwise a "latest version" toast appears, but only
 * when the caller is not the Application, so a check started at app launch stays silent. Failures
 * are dropped without any message.
 */
package com.tortenex.user.util

import android.app.Application
import android.content.Context
import com.tortenex.common.net.Callback
import com.tortenex.common.util.AppUtils
import com.tortenex.common.util.ToastUtil
import com.tortenex.user.bean.VersionBean
import com.tortenex.user.net.NetService
import com.tortenex.user.view.version.VersionActivity

object VersionUtil {

    fun checkVersion(context: Context) {
        NetService.getInstance(context).checkVersion(context.packageName, object : Callback<VersionBean> {
            override fun onError(msg: String, throwable: Throwable, code: Int) {

            }

            override fun onSuccess(nextPage: Int, bean: VersionBean, code: Int) {
                handleVersion(nextPage, bean, code)
            }

            fun handleVersion(nextPage: Int, bean: VersionBean, code: Int) {
                // For example, a server code of 12 against an installed 11 opens the prompt, while
                // 11 or lower does not.
                if (bean.code > AppUtils.getVersionCode()) {
                    context.startActivity(VersionActivity.createIntent(context, bean.download_url))
                } else {
                    if (context !is Application) {
                        //当前是最新版本
                        ToastUtil.showLongToast(context, "已是最新版本")
                    }
                }
            }

            // Returns true unconditionally, so the callback is always treated as live, whatever
            // state the calling context is in.
            override fun isAlive(): Boolean = true
        })
    }

}
