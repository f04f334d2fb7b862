/*
 * Sends gift API requests through one shared instance. Each public method puts its arguments into
 * an ArrayMap, runs the map through SignUtil.signParams and passes the result to the matching
 * GiftService call. It then enqueues the call, so the result arrives later through the supplied
 * Callback.
 */
package com.tortenex.gift.net;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.tortenex.common.bean.DiamondsBean;
import com.tortenex.common.net.BaseService;
import com.tortenex.common.net.Callback;
import com.tortenex.common.util.SignUtil;
import com.tortenex.gift.bean.GiftBean;
import com.tortenex.gift.bean.GiftInfoBean;
import com.tortenex.gift.bean.SVGUrlBean;

import java.util.List;

public class NetService {

    /**
     * The Retrofit implementation of GiftService, built once in the constructor.
     */
    private GiftService mService;

    /**
     * Created by the first getInstance call; that call's Context builds the service, and later
     * contexts are not used.
     */
    private static NetService sNetService;

    private NetService(Context context) {
        mService = BaseService.Companion.getInstance(context).getMRetrofit().create(GiftService.class);
    }

    public static NetService getInstance(@NonNull Context context) {
        if (sNetService == null) {
            synchronized (NetService.class) {
                if (sNetService == null) {
                    sNetService = new NetService(context);
                }
            }
        }
        return sNetService;
    }

    /**
     * page is sent as a string. GiftView passes the zero-based pager index plus one, so the first
     * page requests "1".
     */
    public void getGiftList(String page, Callback<GiftBean> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", page);
        mService.getGiftList(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    public void getGiftInfo(String roomId, String userId, Callback<GiftInfoBean> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("room_id", roomId);
        map.put("user_id", userId);
        mService.getGiftInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    /**
     * The request goes through GiftService.send. giftNum becomes text by concatenation, so 10
     * becomes "10". get_id is a single string, and GiftView passes a list's toString, such as
     * "[12, 34]" for two recipients.
     */
    public void give(String roomId, int giftNum, String price, String send_id, String get_id, String giftId, Callback<DiamondsBean> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("gift_num", giftNum + "");
        map.put("send_id", send_id);
        map.put("get_id", get_id);
        map.put("gift_id", giftId);
        map.put("price", price);
        map.put("room_id", roomId);
        mService.send(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }

    /**
     * Signs an empty map, so the request carries only what signParams adds.
     */
    public void getSVGAInfo(Callback<List<SVGUrlBean>> callback) {
        ArrayMap<String, String> map = new ArrayMap<>();
        mService.getSVGAInfo(SignUtil.INSTANCE.signParams(map)).enqueue(callback);
    }


}
