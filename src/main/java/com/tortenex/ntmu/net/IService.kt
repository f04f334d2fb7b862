/*
 * Declares the server endpoints as a Retrofit interface: each method maps a relative POST path to
 * a Call whose body is parsed into Data wrapping the named bean type. Calling a method sends
 * nothing; the caller must enqueue or execute the returned Call. Three methods, login,
 * getBalanceInfo and getMineInfo, are FormUrlEncoded and send their map as form fields in the
 * request body. Every other method sends its map as URL query parameters on a POST that has no
 * form body.
 */
package com.tortenex.ntmu.net

import com.tortenex.common.bean.BannerBean
import com.tortenex.common.bean.DiamondsBean
import com.tortenex.common.bean.LocalUserBean
import com.tortenex.common.net.Data
import com.tortenex.login.bean.LoginBean
import com.tortenex.ntmu.bean.AliPayBean
import com.tortenex.ntmu.bean.ApplyListBean
import com.tortenex.ntmu.bean.FamilyBean
import com.tortenex.ntmu.bean.FamilyCenterInfoBean
import com.tortenex.ntmu.bean.FamilyMemberBean
import com.tortenex.ntmu.bean.FamilyRankBean
import com.tortenex.ntmu.bean.GoodsBean
import com.tortenex.ntmu.bean.PayHistroyBean
import com.tortenex.ntmu.bean.RankBean
import com.tortenex.ntmu.bean.SearchItemBean
import com.tortenex.ntmu.bean.WechatPayBean
import com.tortenex.user.bean.BalanceInfoBean
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.QueryMap

 /**
  * Paths have no leading slash, so Retrofit resolves them relative to the base URL of whichever
  * Retrofit instance creates this interface.
  */
 interface IService {

    @POST("user/login")
    @FormUrlEncoded
    fun login(
            @FieldMap map: Map<String, String>
    ): Call<Data<LoginBean>>

    @POST("balance/info")
    @FormUrlEncoded
    fun getBalanceInfo(
            @FieldMap map: Map<String, String>
    ): Call<Data<BalanceInfoBean>>

    /**
     * With no FormUrlEncoded, the map's entries go into the URL and the POST carries no form body.
     * The Any payload leaves the response content untyped for callers.
     */
    @POST("gift1005/exchange")
    fun exchange(
            @QueryMap map: Map<String, String>
    ): Call<Data<Any>>

    /**
     * Like every QueryMap method here, keys and values are URL-encoded by Retrofit, because
     * encoded is left at its default of false.
     */
    @POST("chat1004/family_operate")
    fun operateFamily(
            @QueryMap map: Map<String, String>
    ): Call<Data<Any>>

    @POST("chat1004/family_apply_list")
    fun getApplyList(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<ApplyListBean>>>

    @POST("chat1004/family_join")
    fun joinFamily(
            @QueryMap map: Map<String, String>
    ): Call<Data<Any>>

    @POST("chat1004/family_edit")
    fun editFamily(@QueryMap map: Map<String, String>): Call<Data<Any>>

    @POST("chat1004/family_out")
    fun outFamily(
            @QueryMap map: Map<String, String>
    ): Call<Data<Any>>

    @POST("chat1004/family_rank_list")
    fun getFamilyRankList(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<FamilyRankBean>>>

    @POST("chat1004/family_member")
    fun getFamilyMemberList(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<FamilyMemberBean>>>

    @POST("chat1004/family_info")
    fun getFamilyInfo(
            @QueryMap map: Map<String, String>
    ): Call<Data<FamilyCenterInfoBean>>

    @POST("chat1004/family_apply")
    fun createFamily(
            @QueryMap map: Map<String, String>
    ): Call<Data<Any>>

    /**
     * Returns the whole FamilyBean, whereas searchFamily below returns only a list of its nested
     * ListBean items.
     */
    @POST("chat1004/family_rank")
    fun getFamilyList(
            @QueryMap map: Map<String, String>
    ): Call<Data<FamilyBean>>

    @POST("info/banner")
    fun getBanner(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<BannerBean>>>

    @POST("chat1003/search")
    fun search(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<SearchItemBean>>>

    @POST("chat1004/family_search")
    fun searchFamily(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<FamilyBean.ListBean>>>

    @POST("gift/rank_list_one")
    fun getRankList(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<RankBean>>>

    @POST("gift/room_rank_list")
    fun getRoomRankList(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<RankBean>>>

    /**
     * Like login and getBalanceInfo, this POST sends its map as form fields in the body rather
     * than in the URL.
     */
    @POST("chat1003/info")
    @FormUrlEncoded
    fun getMineInfo(
            @FieldMap map: Map<String, String>
    ): Call<Data<LocalUserBean>>

    @POST("chat1004/recharge_category")
    fun getGoodsList(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<GoodsBean>>>

    @POST("user/user_balance")
    fun getDiamonds(
            @QueryMap map: Map<String, String>
    ): Call<Data<DiamondsBean>>

    /**
     * aliPay and wechatPay both post to buy_diamond, but under different path prefixes, and they
     * parse into different beans.
     */
    @POST("pay/buy_diamond")
    fun aliPay(
            @QueryMap map: Map<String, String>
    ): Call<Data<AliPayBean>>

    @POST("pay1003/buy_diamond")
    fun wechatPay(
            @QueryMap map: Map<String, String>
    ): Call<Data<WechatPayBean>>

    @POST("gift/recharge_list")
    fun payHistory(
            @QueryMap map: Map<String, String>
    ): Call<Data<List<PayHistroyBean>>>
}
