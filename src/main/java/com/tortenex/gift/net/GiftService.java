/*
 * Retrofit declarations for the gift endpoints. Each call POSTs its signed map as query parameters
 * and wraps the parsed payload in Data. Calls return a Call, and NetService enqueues it.
 */
package com.tortenex.gift.net;

import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.net.Data;
import com.tortenex.gift.bean.GiftBean;
import com.tortenex.gift.bean.GiftInfoBean;
import com.tortenex.gift.bean.SVGUrlBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds an implementation of this interface in NetService's constructor.
 */
public interface GiftService {

    /**
     * 获取礼物列表
     */
    @POST("gift1005/gift_list")
    Call<Data<GiftBean>> getGiftList(@QueryMap Map<String, String> map);

    /**
     * 获取礼物信息
     */
    @POST("gift1005/gift_info")
    Call<Data<GiftInfoBean>> getGiftInfo(@QueryMap Map<String, String> map);

    /**
     * 送礼
     */
    @POST("chat1003/gift_send")
    Call<Data<DiamondsBean>> give(@QueryMap Map<String, String> map);

    /**
     * 送礼（qiyu_gift_send 接口）
     */
    @POST("gift1005/qiyu_gift_send")
    Call<Data<DiamondsBean>> send(@QueryMap Map<String, String> map);

    /**
     * SVGA 地址获取
     */
    @POST("info/svga")
    Call<Data<List<SVGUrlBean>>> getSVGAInfo(@QueryMap Map<String, String> map);


}
