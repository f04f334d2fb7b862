/*
 * Process-wide singleton that wraps IService calls with request signing. Each method builds a
 * parameter map, passes it through SignUtil.signParams, and enqueues the resulting call.
 * postLoginLog uses a shared callback that discards results, whereas addBlack reports to the
 * caller's callback.
 */
package com.tortenex.common.net

import android.content.Context
import android.support.v4.util.ArrayMap

import com.tortenex.common.bean.BaseBean
import com.tortenex.common.util.SignUtil

class NetService private constructor(context: Context) {

    /**
     * Built at construction from BaseService's Retrofit, so the first getInstance also creates
     * BaseService if needed.
     */
    private val mService: IService = BaseService.getInstance(context).mRetrofit.create(IService::class.java)

    companion object {
        @Volatile
        private var instance: NetService? = null

        fun getInstance(context: Context): NetService {
            if (instance == null) {
                synchronized(NetService::class) {
                    if (instance == null) {
                        instance = NetService(context)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * isAlive is always true, so failures reach onError, which, like onSuccess, does nothing.
     */
    private val callback = object :Callback<BaseBean>{
        override fun onError(msg: String, throwable: Throwable, code: Int) {
        }

        override fun isAlive(): Boolean = true

        override fun onSuccess(nextPage: Int, bean: BaseBean, code: Int) {
        }

    }

    fun postLoginLog() {
        val map = ArrayMap<String, String>()
        // The map is empty, so the fields sent are whatever signParams returns for it.
        val signMap = SignUtil.signParams(map)
        mService.postLoginLog(signMap)
            .enqueue(callback)
    }

    fun addBlack(userId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        // user_id is the only field set before signing.
        map["user_id"] = userId
        val signMap = SignUtil.signParams(map)
        mService.addBlack(signMap)
            .enqueue(callback)
    }
}
