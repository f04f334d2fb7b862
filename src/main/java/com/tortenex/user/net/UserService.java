/*
 * Declares the Retrofit endpoints for the user area, covering profile, identity check, balance,
 * diamond exchange, cash-out, follows, messages, levels, version check and family lookup. Each
 * method is a form-encoded POST to a path relative to the base URL of the Retrofit instance that
 * builds the implementation. The caller's map becomes the request body, one form field per entry.
 * Replies are parsed into the shared Data wrapper: typed with a bean when the screen needs a
 * payload, raw when only success or failure matters. Nothing is sent until the caller executes or
 * enqueues the returned Call.
 */
package com.tortenex.user.net;

import com.tortenex.common.bean.event.ConversationBean;
import com.tortenex.common.net.Data;
import com.tortenex.user.bean.BalanceInfoBean;
import com.tortenex.user.bean.CashOutBean;
import com.tortenex.user.bean.CashOutRecordBean;
import com.tortenex.user.bean.ExchangeDiamondsBean;
import com.tortenex.user.bean.FamilyIdBean;
import com.tortenex.user.bean.FollowBean;
import com.tortenex.user.bean.FriendsBean;
import com.tortenex.user.bean.IdentifyInfoBean;
import com.tortenex.common.bean.LevelBean;
import com.tortenex.user.bean.MessageBean;
import com.tortenex.user.bean.MineBean;
import com.tortenex.user.bean.UserInfoBean;
import com.tortenex.user.bean.VersionBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation, so the annotations are the whole contract. Parameter
 * names live only in the map keys each caller builds. Retrofit rejects a map holding a null key or
 * value, so callers must filter those out.
 */
public interface UserService {

    /**
     * --------------------------- 我的模块 ---------------------------
     */
    @FormUrlEncoded
    @POST("chat1003/info")
    Call<Data<MineBean>> getMineInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("identify/info")
    Call<Data<IdentifyInfoBean>> getIdentifyInfo(@FieldMap Map<String, String> map);

    /**
     * Raw Data is returned because only the result code and message matter here; the same holds
     * for every other untyped Call in this interface.
     */
    @FormUrlEncoded
    @POST("sms/send_verify_code")
    Call<Data> getCode(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("user/bind")
    Call<Data> bindPhone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("balance/info")
    Call<Data<BalanceInfoBean>> getBalanceInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("chat1005/pwd_set")
    Call<Data> setPwd(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("chat1004/income_info")
    Call<Data<ExchangeDiamondsBean>> getIncomeInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("chat1004/exchange")
    Call<Data> exchangeDiamonds(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("mine/edit_info")
    Call<Data> editInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("identify/update_info")
    Call<Data> submitAuthentication(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center1002/upload_image")
    Call<Data> uploadImage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("center1002/delete_image")
    Call<Data> deleteImage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("opinion/feedback")
    Call<Data> submitFeedback(@FieldMap Map<String, String> map);

    /**
     * The follow list and the fans list share one bean type, so a single list adapter can render
     * either reply.
     */
    @FormUrlEncoded
    @POST("friends1002/follower_list")
    Call<Data<List<FriendsBean>>> getFollowList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("friends1002/fans_list")
    Call<Data<List<FriendsBean>>> getFansList(@FieldMap Map<String, String> map);

    /**
     * The path is follower_operate while the method is named addConcern; the FollowBean reply
     * carries the resulting follow state back to the caller.
     */
    @FormUrlEncoded
    @POST("friends1002/follower_operate")
    Call<Data<FollowBean>> addConcern(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("message/info_list")
    Call<Data<MessageBean>> getMessageInfo(@FieldMap Map<String, String> map);

    /**
     * The payload type comes from the common module rather than user.bean, so the conversation
     * list here is parsed into the same bean used outside this module.
     */
    @FormUrlEncoded
    @POST("chat1002/user_batch_info")
    Call<Data<List<ConversationBean>>> getConversation(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("info/version")
    Call<Data<VersionBean>> checkVersion(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("message/clear_message")
    Call<Data> clearMessage(@FieldMap Map<String, String> map);

    /**
     * The three balance/cashout endpoints differ only in path and payload: info returns
     * CashOutBean, the submit call returns raw Data, and the record returns CashOutRecordBean.
     */
    @FormUrlEncoded
    @POST("balance/cashout_info")
    Call<Data<CashOutBean>> getCashOutInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("balance/cashout")
    Call<Data> cashWithdrawal(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("balance/cashout_record")
    Call<Data<CashOutRecordBean>> getCashOutRecord(@FieldMap Map<String, String> map);

    /**
     * Levels come back as a list of the common LevelBean rather than a single object.
     */
    @FormUrlEncoded
    @POST("chat1005/chat_level")
    Call<Data<List<LevelBean>>> getMyLevel(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("chat1003/user_info")
    Call<Data<UserInfoBean>> getUserInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("chat1004/is_family")
    Call<Data<FamilyIdBean>> getFamilyId(@FieldMap Map<String, String> map);

}
