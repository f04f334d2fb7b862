/*
 * Keeps login state in DataHelper and mirrors it into a Tencent TIM session. saveLogin writes
 * token, user id, TIM sign and user bean, then posts LoginEvent(true), and isLoggedIn needs all
 * four set. ensureLogin and loginTim start a TIM login only when TIM reports no login user. logout
 * clears every stored value and ends the TIM session.
 */
package com.tortenex.common.util

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.tortenex.common.bean.LocalUserBean
import com.tortenex.common.bean.event.LoginEvent
import com.tortenex.common.core.CommonLib
import com.tencent.TIMCallBack
import com.tencent.TIMManager
import org.greenrobot.eventbus.EventBus

enum class LoginHelper {
    INSTANCE;

    fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(DataHelper.loginToken) && DataHelper.userId != 0 && !TextUtils.isEmpty(DataHelper.timSign) && DataHelper.localUser != null
    }

    /**
     * Returns true as soon as stored state is complete, without waiting for the asynchronous TIM
     * login; if that login later fails, a toast shows and the user is logged out. With showTip
     * false, a missing login returns false with no toast or logout.
     */
    fun ensureLogin(context: Context = CommonLib.appContext, showTip: Boolean = true): Boolean {
        if (isLoggedIn()) {
            if (TextUtils.isEmpty(TIMManager.getInstance().loginUser)) {
                loginTim(DataHelper.userId, DataHelper.timSign, object : Callback {
                    override fun onSuccess() {}
                    @SuppressLint("WrongConstant")
                    override fun onFailure(msg: String) {
                        ToastUtil.showMessage(context, msg)
                        logout(context)
                    }
                })
            }
            return true
        }
        if (showTip) {
            ToastUtil.showShortToast(context, "请先登录")
            logout(context)
        }
        return false
    }

    @SuppressLint("WrongConstant")
    fun logout(context: Context = CommonLib.appContext) {
        logout()
    }

    /**
     * Only the success path reaches callback; a TIM failure shows a toast and callback.onFailure
     * is never called.
     */
    fun loginTim(callback: Callback) {
        if (TextUtils.isEmpty(TIMManager.getInstance().loginUser)) {
            loginTim(DataHelper.userId, DataHelper.timSign, object : Callback {
                override fun onSuccess() {
                    callback.onSuccess()
                }

                @SuppressLint("WrongConstant")
                override fun onFailure(msg: String) {
                    ToastUtil.showMessage(CommonLib.appContext, msg)
                }
            })
        } else {
            callback.onSuccess()
        }
    }

    fun loginTim(userId: Int, sign: String, callback: Callback) {
        TIMManager.getInstance().login(userId.toString(), sign, object : TIMCallBack {
            override fun onSuccess() {
                callback.onSuccess()
            }

            override fun onError(code: Int, desc: String) {
                // For example, code 1 with desc "x" becomes 登陆失败,错误码=1 + x.
                callback.onFailure("登陆失败,错误码=" + code + " + " + desc)
            }
        })
    }

    fun saveLogin(userId: Int, token: String, sign: String, bean: LocalUserBean) {
        DataHelper.loginToken = token
        DataHelper.userId = userId
        DataHelper.timSign = sign
        DataHelper.localUser = bean
        EventBus.getDefault().post(LoginEvent(true))
    }

    fun logout() {
        // The event is posted before the fields are cleared, so subscribers running on the posting
        // thread still read the old values.
        EventBus.getDefault().post(LoginEvent(false))
        DataHelper.clearLoginToken()
        DataHelper.clearUserId()
        logoutTim()
        DataHelper.clearLocalUser()
    }

    /**
     * The TIM sign is cleared before the logout request, and the TIM result is ignored either way.
     */
    fun logoutTim() {
        DataHelper.clearTimSign()
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onSuccess() {}

            override fun onError(code: Int, desc: String?) {}
        })
    }

    interface Callback {
        fun onSuccess()
        fun onFailure(msg: String)
    }

    companion object {
        private const val DEFAULT_CODE = 1000
    }
}
