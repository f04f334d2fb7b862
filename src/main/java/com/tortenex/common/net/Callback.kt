/*
 * Adapts Retrofit's callback for Data-wrapped responses into onSuccess and onError calls.
 * onResponse unwraps the body and branches on its code, while onFailure reports transport errors
 * unless isAlive returns false. Implementers supply isAlive, onSuccess and onError; overriding
 * noMore is optional.
 */
package com.tortenex.common.net

import com.tortenex.common.util.LoginHelper

import retrofit2.Call
import retrofit2.Response

interface Callback<T> : retrofit2.Callback<Data<T>> {

    override fun onResponse(call: Call<Data<T>>, response: Response<Data<T>>) {
        val data = response.body()
        // A missing body is reported as code 500.
        if (data == null) {
            onError("数据异常", NullPointerException("数据异常"), 500)
            return
        }
        // Code 0 with data succeeds, and code 0 with null data errors with 500. Code 1001 reports
        // its code, and any other code passes through.
        when (data.code) {
            0 -> if (data.data != null) {
                // 列表为空时以501回调
                val empty = data.data is List<*> && (data.data as List<*>).size == 0
                // Code 501 marks an empty list, yet it is still delivered as success. nextPage is
                // the page after this one, the one a load-more asks for.
                onSuccess(data.page.current + 1, data.data!!, if (empty) 501 else 0)
                // Runs after onSuccess; for example, current 3 and last 3 give nextPage 4, then
                // noMore.
                if (data.page.current == data.page.last) noMore()
            } else {
                onError(data.msg, NullPointerException("数据为空"), 500)
            }
            1001 -> {
                // Calls loginTim with a callback that ignores its result; the error below is still
                // reported with code 1001.
                LoginHelper.INSTANCE.loginTim(object : LoginHelper.Callback {
                    override fun onSuccess() {}
                    override fun onFailure(msg: String) {}
                })
                onError(data.msg, NullPointerException(data.msg), data.code)
            }
            else -> onError(data.msg, NullPointerException("请求失败"), data.code)
        }

    }

    override fun onFailure(call: Call<Data<T>>, t: Throwable) {
        if (!isAlive()) return
        onError("连接异常,请检查网络", t, 500)
    }

    fun isAlive(): Boolean

    fun onSuccess(nextPage: Int, bean: T, code: Int)

    fun onError(msg: String, throwable: Throwable, code: Int)

    fun noMore() {}
}
