/*
 * Exposes the IService requests through a single shared instance, so callers pass plain arguments
 * instead of building requests. Each method fills an ArrayMap with the form fields and passes it
 * through SignUtil.signParams. It then enqueues the resulting Call with the caller's Callback, so
 * the result arrives asynchronously rather than being returned. The IService proxy is created once
 * from BaseService's Retrofit when the instance is built.
 */
package com.tortenex.login.net

import android.content.Context
import android.support.v4.util.ArrayMap
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.bean.LocalUserBean
import com.tortenex.common.net.BaseService
import com.tortenex.common.net.Callback
import com.tortenex.common.util.SignUtil
import com.tortenex.login.bean.LoginBean
import com.tortenex.login.bean.ValidaBean

class NetService private constructor(context: Context) {

    private val mService: IService

    companion object {

        @Volatile
        private var instance: NetService? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside the lock stops two threads from each creating one. Context is
         * only used by the first call.
         */
        fun getInstance(context: Context) = instance ?: synchronized(NetService::class) {
            instance ?: NetService(context).also { instance = it }
        }

    }

    init {
        this.mService = BaseService.getInstance(context).mRetrofit.create(IService::class.java)
    }

    fun login(pwd: String, phone: String, vCode: String, type: Int, qiyu_uid: Int, openId: String, unionId: String,
              sex: String, nickname: String, callback: Callback<LoginBean>) {
        val map = ArrayMap<String, String>()
        map["qiyu_uid"] = qiyu_uid.toString()
        map["username"] = phone
        map["verify_code"] = vCode
        map["type"] = type.toString()
        map["openid"] = openId
        map["unionid"] = unionId
        map["gender"] = sex
        map["nickname"] = nickname
        map["pwd"] = pwd
        // Every argument is sent whatever the login type, with type and qiyu_uid turned into
        // strings.
        mService.login(SignUtil.signParams(map)).enqueue(callback)
    }

    fun sendCode(type: Int, phone: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["mobile"] = phone
        map["type"] = type.toString()
        mService.sendCode(SignUtil.signParams(map)).enqueue(callback)
    }

    fun getMineInfo(callBack: Callback<LocalUserBean>) {
        val map = ArrayMap<String, String>()
        // Adds no fields of its own before signing.
        mService.getMineInfo(SignUtil.signParams(map)).enqueue(callBack)
    }

    fun changePwd(pwd: String, userId: String, callBack: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["user_id"] = userId
        map["pwd"] = pwd
        // The new password is sent as given, next to the user_id string.
        mService.changePwd(SignUtil.signParams(map)).enqueue(callBack)
    }

    fun verilyCode(phone: String, vCode: String, callBack: Callback<ValidaBean>) {
        val map = ArrayMap<String, String>()
        map["mobile"] = phone
        map["verify_code"] = vCode
        mService.verilyCode(SignUtil.signParams(map)).enqueue(callBack)
    }

}
