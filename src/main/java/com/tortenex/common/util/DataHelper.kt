/*
 * Keeps the signed-in user's session values (login token, user id, tim sign, icon, nickname, coin
 * balance and a JSON copy of LocalUserBean) in key-value storage through SPUtil, one fixed key per
 * value. Getters fall back to an empty string or 0. The clear methods write those same defaults
 * back instead of removing keys, so a cleared value reads the same as one never set. The
 * properties and the nested Companion object reach the same keys by calling these functions.
 */
package com.tortenex.common.util

import com.google.gson.Gson
import com.tortenex.common.bean.LocalUserBean

object DataHelper {
    fun setLoginToken(token: String) {
        SPUtil.putString("config_login_token", token)
    }

    fun getLoginToken(): String = SPUtil.getString("config_login_token", "")

    fun clearLoginToken() {
        SPUtil.putString("config_login_token", "")
    }

    fun setUserId(id: Int) {
        SPUtil.putInt("config_user_id", id)
    }

    /**
     * 0 is what callers see both before setUserId and after clearUserId.
     */
    fun getUserId(): Int = SPUtil.getInt("config_user_id", 0)

    fun clearUserId() {
        SPUtil.putInt("config_user_id", 0)
    }

    fun setTimSign(sign: String) {
        SPUtil.putString("config_tim_sign", sign)
    }

    fun getTimSign(): String = SPUtil.getString("config_tim_sign", "")

    fun clearTimSign() {
        SPUtil.putString("config_tim_sign", "")
    }

    fun setIcon(icon: String) {
        SPUtil.putString("config_icon", icon)
    }

    fun getIcon(): String = SPUtil.getString("config_icon", "")

    fun setNickname(nickname: String) {
        SPUtil.putString("config_nickname", nickname)
    }

    fun getNickname(): String = SPUtil.getString("config_nickname", "")

    fun setBalanceCoin(balance: String) {
        SPUtil.putString("config_balance_coin", balance)
    }

    fun getBalanceCoin(): String = SPUtil.getString("config_balance_coin", "")

    fun getLocalUser(): LocalUserBean? {
        // Gson returns null for an empty string, so this yields null before any setLocalUser and
        // after clearLocalUser. Otherwise the stored text must be JSON matching LocalUserBean.
        return Gson().fromJson(SPUtil.getString("config_local_user", ""), LocalUserBean::class.java)
    }

    fun setLocalUser(localUserBean: LocalUserBean) {
        // Serializes the whole bean with a new Gson on each call and overwrites any previous copy.
        SPUtil.putString("config_local_user", Gson().toJson(localUserBean))
    }

    fun clearLocalUser() {
        SPUtil.putString("config_local_user", "")
    }

    // The same four values as properties, for Kotlin callers.
    var loginToken: String
        @JvmName("loginTokenProperty") get() = getLoginToken()
        @JvmName("loginTokenProperty") set(value) = setLoginToken(value)

    var userId: Int
        @JvmName("userIdProperty") get() = getUserId()
        @JvmName("userIdProperty") set(value) = setUserId(value)

    var timSign: String
        @JvmName("timSignProperty") get() = getTimSign()
        @JvmName("timSignProperty") set(value) = setTimSign(value)

    var localUser: LocalUserBean?
        @JvmName("localUserProperty") get() = getLocalUser()
        @JvmName("localUserProperty") set(value) = setLocalUser(value!!)

    object Companion {
        // @JvmStatic lets Java call DataHelper.Companion.getToken() as a static method, which
        // returns the same value as getLoginToken.
        @JvmStatic
        fun getToken(): String = getLoginToken()
    }
}
