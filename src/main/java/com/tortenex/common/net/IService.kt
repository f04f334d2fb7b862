/*
 * Retrofit endpoints relative to the base URL; each posts the given map as form fields and expects
 * a Data<BaseBean> envelope.
 */
package com.tortenex.common.net

import com.tortenex.common.bean.BaseBean

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface IService {

    @FormUrlEncoded
    @POST("chat1003/black_operate")
    fun addBlack(@FieldMap map: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("user/login_log")
    fun postLoginLog(@FieldMap map: Map<String, String>): Call<Data<BaseBean>>
}
