/*
 * Turns typed arguments into string parameter maps for the calls declared in IService and starts
 * each call asynchronously. One shared instance builds its IService proxy from the Retrofit object
 * that BaseService.getInstance provides. Each method fills an ArrayMap, passes it through
 * SignUtil.signParams, hands the returned map to the matching IService method and enqueues the
 * Call with the caller's Callback. Nothing is returned, so results and failures reach the caller
 * only through the Callback.
 */
package com.tortenex.ntmu.net

import android.content.Context
import android.support.v4.util.ArrayMap
import com.tortenex.common.bean.BannerBean
import com.tortenex.common.bean.DiamondsBean
import com.tortenex.common.bean.LocalUserBean
import com.tortenex.common.net.BaseService
import com.tortenex.common.net.Callback
import com.tortenex.common.util.SignUtil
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

/**
 * The constructor is private, so getInstance is the only way to get an instance. The context is
 * used only to reach BaseService and is not kept as a field.
 */
class NetService private constructor(context: Context){
    companion object {
        /**
         * Volatile makes the write done inside the lock visible to threads that read instance in
         * the unlocked first check.
         */
        @Volatile
        private var instance: NetService? = null

        // Lazily creates the shared instance with double-checked locking
        fun getInstance(context: Context): NetService {
            // The outer check skips locking once the instance exists. The inner check stops two
            // threads that both saw null from each building one. Only the first caller's context
            // is used; contexts passed later are ignored.
            if (instance == null) synchronized(NetService::class) {
                if (instance == null)
                    instance = NetService(context)
            }
            // Non-null here, because the block above assigns it when it is empty and no code sets
            // it back to null.
            return instance!!
        }
    }

    /**
     * Created once per NetService. Retrofit generates the IService implementation from its
     * annotations, so every request below shares that Retrofit's configuration.
     */
    private val service: IService = BaseService.getInstance(context).mRetrofit.create(IService::class.java)

     /**
      * Numbers are sent as decimal strings, so type 2 becomes "2". enqueue returns at once, and
      * the result arrives later in callback.
      */
     fun loadRankList(type: Int, callback: Callback<List<RankBean>>) {
        val map = ArrayMap<String, String>()
        map["type"] = type.toString()

        val call = service.getRankList(SignUtil.signParams(map))
        call.enqueue(callback)
    }

     fun loadRoomRankList(roomId: String, type: Int, callback: Callback<List<RankBean>>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        map["type"] = type.toString()

        val call = service.getRoomRankList(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * page is sent as text without any check, so a page of 0 or -1 reaches the server as "0" or
     * "-1".
     */
    fun searchItems(page: Int, keyword: String, callback: Callback<List<SearchItemBean>>) {
        val map = ArrayMap<String, String>()
        map["page"] = page.toString()
        map["keyword"] = keyword

        val call = service.search(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * Uses the same page and keyword keys as searchItems but a different endpoint. The callback
     * receives only FamilyBean list items, not a whole FamilyBean.
     */
    fun searchFamilies(page: Int, keyword: String, callback: Callback<List<FamilyBean.ListBean>>) {
        val map = ArrayMap<String, String>()
        map["page"] = page.toString()
        map["keyword"] = keyword

        val call = service.searchFamily(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * pay_type is fixed to "1" here and to "2" in requestWechatPay. The two methods also hit
     * different endpoints, so the caller chooses the provider by choosing the method.
     */
    fun requestAliPay(price: String, payMoney: String, tradeName: String, callback: Callback<AliPayBean>) {
        val map = ArrayMap<String, String>()
        map["price"] = price
        map["pay_money"] = payMoney
        map["pay_type"] = "1"
        map["trade_name"] = tradeName

        val call = service.aliPay(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * Starts from an empty map, so whatever signParams returns is the whole parameter set. The
     * same holds for loadGoodsList, loadPayHistory, loadBanners, exchangeGift and loadMineInfo.
     */
    fun loadDiamonds(callback: Callback<DiamondsBean>) {
        val map = ArrayMap<String, String>()

        val call = service.getDiamonds(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun loadGoodsList(callback: Callback<List<GoodsBean>>) {
        val map = ArrayMap<String, String>()

        val call = service.getGoodsList(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun requestWechatPay(appid: String, price: String, payMoney: String, tradeName: String, callback: Callback<WechatPayBean>) {
        val map = ArrayMap<String, String>()
        map["price"] = price
        map["pay_money"] = payMoney
        map["pay_type"] = "2"
        map["trade_name"] = tradeName
        map["app_id"] = appid

        val call = service.wechatPay(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun loadPayHistory(callback: Callback<List<PayHistroyBean>>) {
        val map = ArrayMap<String, String>()

        val call = service.payHistory(SignUtil.signParams(map))
        call.enqueue(callback)
    }

     fun loadBanners(callback: Callback<List<BannerBean>>) {
        val map = ArrayMap<String, String>()

        val call = service.getBanner(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun loadFamilyList(type: Int, callback: Callback<FamilyBean>) {
        val map = ArrayMap<String, String>()
        map["type"] = type.toString()

        val call = service.getFamilyList(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * ArrayMap iterates by key hash rather than insertion order, so the order of the puts below
     * does not decide the parameter order.
     */
    fun createFamily(fmName: String, icon: String, wechat: String, before_platform: String, num: String, callback: Callback<Any>) {
        val map = ArrayMap<String, String>()
        map["family_name"] = fmName
        map["icon"] = icon
        map["wechat"] = wechat
        map["num"] = num
        map["before_platform"] = before_platform

        val call = service.createFamily(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun loadFamilyInfo(fmId: String, callback: Callback<FamilyCenterInfoBean>) {
        val map = ArrayMap<String, String>()
        map["family_id"] = fmId

        val call = service.getFamilyInfo(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun loadFamilyMembers(fmId: String, callback: Callback<List<FamilyMemberBean>>) {
        val map = ArrayMap<String, String>()
        map["family_id"] = fmId

        val call = service.getFamilyMemberList(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun loadFamilyRankList(type: Int, fmId: String, callback: Callback<List<FamilyRankBean>>) {
        val map = ArrayMap<String, String>()
        map["family_id"] = fmId
        map["type"] = type.toString()

        val call = service.getFamilyRankList(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * The argument is sent under the key family_type, not type, and is passed through exactly as
     * given.
     */
    fun quitFamily(type: String, callback: Callback<Any>) {
        val map = ArrayMap<String, String>()
        map["family_type"] = type

        val call = service.outFamily(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * All four fields are always sent. None can be left out, so an empty string arrives at the
     * server as an empty value.
     */
    fun editFamily(fmId: String, fmName: String, icon: String, note: String, callback: Callback<Any>) {
        val map = ArrayMap<String, String>()
        map["family_id"] = fmId
        map["family_name"] = fmName
        map["icon"] = icon
        map["note"] = note

        val call = service.editFamily(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun joinFamily(familyId: String, callback: Callback<Any>) {
        val map = ArrayMap<String, String>()
        map["family_id"] = familyId

        val call = service.joinFamily(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun loadApplyList(familyId: String, callback: Callback<List<ApplyListBean>>) {
        val map = ArrayMap<String, String>()
        map["family_id"] = familyId

        val call = service.getApplyList(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun operateFamily(fmId: String, usrId: String, type: String, callback: Callback<Any>) {
        val map = ArrayMap<String, String>()
        map["family_id"] = fmId
        map["user_id"] = usrId
        map["type"] = type

        val call = service.operateFamily(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    fun exchangeGift(callback: Callback<Any>) {
        val map = ArrayMap<String, String>()

        val call = service.exchange(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * Unlike most methods here, the token is put into the map from an argument.
     * IService.getBalanceInfo uses FieldMap, so the map is form-encoded into the body.
     */
    fun loadBalanceInfo(token: String, callBack: Callback<BalanceInfoBean>) {
        val map = ArrayMap<String, String>()
        map["token"] = token

        val call = service.getBalanceInfo(SignUtil.signParams(map))
        call.enqueue(callBack)
    }

    /**
     * All nine fields are always sent, even when empty. phone goes under username and sex under
     * gender. The two Int arguments become decimal strings, so qiyuUid 0 is sent as "0".
     * IService.login form-encodes the map into the request body.
     */
    fun login(pwd: String,
              phone: String,
              vCode: String,
              type: Int,
              qiyuUid: Int,
              openId: String,
              unionId: String,
              sex: String,
              nickname: String, callback: Callback<LoginBean>) {
        val map = ArrayMap<String, String>()
        map["qiyu_uid"] = qiyuUid.toString()
        map["username"] = phone
        map["verify_code"] = vCode
        map["type"] = type.toString()
        map["openid"] = openId
        map["unionid"] = unionId
        map["gender"] = sex
        map["nickname"] = nickname
        map["pwd"] = pwd

        val call = service.login(SignUtil.signParams(map))
        call.enqueue(callback)
    }

    /**
     * Sent as a form body like login, even though the map starts empty.
     */
    fun loadMineInfo(callBack: Callback<LocalUserBean>) {
        val map = ArrayMap<String, String>()

        val call = service.getMineInfo(SignUtil.signParams(map))
        call.enqueue(callBack)
    }

}
