/*
 * Declares the Retrofit endpoints for logging in, sending and checking a verification code,
 * fetching the current user's info and changing the password. Each is a form-encoded POST whose
 * fields come from a map the caller builds. Each returns a Call whose body is Data wrapping the
 * matching bean.
 */
package com.tortenex.login.net

import com.tortenex.common.bean.BaseBean
import com.tortenex.common.bean.LocalUserBean
import com.tortenex.common.net.Data
import com.tortenex.login.bean.LoginBean
import com.tortenex.login.bean.ValidaBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface IService {


    @FormUrlEncoded
    @POST("user/login")
    fun login(@FieldMap map: MutableMap<String, String>): Call<Data<LoginBean>>

    @FormUrlEncoded
    @POST("sms/send_verify_code")
    fun sendCode(@FieldMap map: MutableMap<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat1003/info")
    fun getMineInfo(@FieldMap map: MutableMap<String, String>): Call<Data<LocalUserBean>>

    @FormUrlEncoded
    @POST("chat1005/change_pwd")
    fun changePwd(@FieldMap map: MutableMap<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat1005/sms_validation")
    fun verilyCode(@FieldMap map: MutableMap<String, String>): Call<Data<ValidaBean>>
}
