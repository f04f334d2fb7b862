/*
 * Declares the chat HTTP endpoints as a Retrofit interface. Each method posts its map as
 * URL-encoded form fields to a path resolved against the Retrofit base URL. It returns an
 * unexecuted Call whose body the configured converter parses into Data wrapping a typed bean. No
 * request is sent until the caller executes or enqueues the Call, and each Call can run only once,
 * so a second attempt needs clone().
 */
package com.tortenex.chatting.net

import com.tortenex.chatting.bean.ApplyInfoList
import com.tortenex.chatting.bean.BanUserStatusBean
import com.tortenex.chatting.bean.ChatListBean
import com.tortenex.chatting.bean.ChatRoomInfo
import com.tortenex.chatting.bean.CreateChatBean
import com.tortenex.chatting.bean.EmojiBean
import com.tortenex.chatting.bean.FollowResultBean
import com.tortenex.chatting.bean.FollowUserBean
import com.tortenex.chatting.bean.HostInfoBean
import com.tortenex.chatting.bean.IsBlackBean
import com.tortenex.chatting.bean.JoinChatBean
import com.tortenex.chatting.bean.LockedBean
import com.tortenex.chatting.bean.ManagerInfoBean
import com.tortenex.chatting.bean.MicStatusBean
import com.tortenex.chatting.bean.PopularityBean
import com.tortenex.chatting.bean.ReconnectionBean
import com.tortenex.chatting.bean.RoleSetBean
import com.tortenex.chatting.bean.RoomlabelBean
import com.tortenex.chatting.bean.TextStatusBean
import com.tortenex.chatting.bean.UniqueIdBean
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.bean.UserInfoList
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.net.Data
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface IService {

    /**
     * The map's entries become the request fields exactly as given; the interface adds no fields
     * of its own, so any identifiers the server needs must already be in map.
     */
    @FormUrlEncoded
    @POST("chat/chat_apply")
    fun applyMic(@FieldMap map: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat/chat_apply_list")
    fun getApplyList(@FieldMap map: Map<String, String>): Call<Data<ApplyInfoList>>

    @FormUrlEncoded
    @POST("chat1003/manager_operate")
    fun setUserRole(@FieldMap map: Map<String, String>): Call<Data<RoleSetBean>>

    /**
     * The payload here is a list of users inside Data, while getUserInfo, which has the same map
     * shape, expects a single UserInfo object.
     */
    @FormUrlEncoded
    @POST("chat1003/manager_search")
    fun searchRoomUser(@FieldMap map: Map<String, String>): Call<Data<List<UserInfo>>>


    @FormUrlEncoded
    @POST("chat1003/single_info")
    fun getUserInfo(@FieldMap map: Map<String, String>): Call<Data<UserInfo>>

    @FormUrlEncoded
    @POST("chat1003/room_user_list")
    fun getManagerInfo(@FieldMap map: Map<String, String>): Call<Data<ManagerInfoBean>>

    @FormUrlEncoded
    @POST("chat1003/list_info")
    fun getUserList(@FieldMap map: Map<String, String>): Call<Data<UserInfoList>>

    @FormUrlEncoded
    @POST("chat1003/chat_info")
    fun getChatInfo(@FieldMap map: Map<String, String>): Call<Data<HostInfoBean>>

    @FormUrlEncoded
    @POST("chat/chat_switch")
    fun openMic(@FieldMap map: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("chat1003/chat_set")
    fun updateChatInfo(@FieldMap map: Map<String, String>): Call<Data<BaseBean>>

    /**
     * createChatRoom and createChatRoomCallback are separate requests under different path
     * prefixes; nothing in this interface orders them, so any sequence between them is up to the
     * caller.
     */
    @FormUrlEncoded
    @POST("chat/chat_create")
    fun createChatRoom(@FieldMap map: Map<String, String>): Call<Data<CreateChatBean>>

    @FormUrlEncoded
    @POST("chat1005/create_room_callback")
    fun createChatRoomCallback(@FieldMap map: Map<String, String>): Call<Data<BaseBean>>


    @FormUrlEncoded
    @POST("chat1005/if_black")
    fun isBlack(@FieldMap map: Map<String, String>): Call<Data<IsBlackBean>>


    @FormUrlEncoded
    @POST("chat1003/chat_join")
    fun joinChatRoom(@FieldMap map: Map<String, String>): Call<Data<JoinChatBean>>


    /**
     * Method names and paths differ here and elsewhere (levelChat posts to chat_close, followChat
     * to chat_collect, sendText to chat_verify), so match endpoints to server routes by path, not
     * by name.
     */
    @FormUrlEncoded
    @POST("chat/chat_close")
    fun levelChat(@FieldMap map: Map<String, String>): Call<Data<UniqueIdBean>>

    @FormUrlEncoded
    @POST("chat1003/black_remove")
    fun blackRemove(@FieldMap map: Map<String, String>): Call<Data<BaseBean>>


    /**
     * This is the only endpoint under the friends1002 prefix; the others use chat, chat1002 to
     * chat1008, or emoji.
     */
    @FormUrlEncoded
    @POST("friends1002/follower_operate")
    fun followSomeBodyAction(@FieldMap map: Map<String, String>): Call<Data<FollowUserBean>>


    @FormUrlEncoded
    @POST("chat/chat_collect")
    fun followChat(@FieldMap map: Map<String, String>): Call<Data<FollowResultBean>>


    @FormUrlEncoded
    @POST("chat/chat_popularity")
    fun getPopularity(@FieldMap map: Map<String, String>): Call<Data<PopularityBean>>


    /**
     * applyMicOpt, micCtrl, lockMic and micCtrl4Host all decode into MicStatusBean, so a change to
     * that bean affects all four responses.
     */
    @FormUrlEncoded
    @POST("chat/chat_audit_apply")
    fun applyMicOpt(@FieldMap map: Map<String, String>): Call<Data<MicStatusBean>>


    /**
     * getHotChats, getFollowChats and getBlackList declare a mutable ArrayList payload, whereas
     * searchRoomUser and getRoomLabel declare a read-only List.
     */
    @FormUrlEncoded
    @POST("chat/chat_list")
    fun getHotChats(@FieldMap map: Map<String, String>): Call<Data<ArrayList<ChatListBean>>>


    @FormUrlEncoded
    @POST("chat1008/get_room_label")
    fun getRoomLabel(@FieldMap map: Map<String, String>): Call<Data<List<RoomlabelBean>>>


    /**
     * kickOut and levelChat both answer with UniqueIdBean rather than BaseBean.
     */
    @FormUrlEncoded
    @POST("chat1003/chat_kick")
    fun kickOut(@FieldMap map: Map<String, String>): Call<Data<UniqueIdBean>>

    @FormUrlEncoded
    @POST("chat1003/chat_forbid")
    fun banUser4Host(@FieldMap map: Map<String, String>): Call<Data<BanUserStatusBean>>

    @FormUrlEncoded
    @POST("chat1003/chat_change")
    fun micCtrl(@FieldMap map: Map<String, String>): Call<Data<MicStatusBean>>


    @FormUrlEncoded
    @POST("chat1003/chat_lock")
    fun lockMic(@FieldMap map: Map<String, String>): Call<Data<MicStatusBean>>


    @FormUrlEncoded
    @POST("chat/chat_verify")
    fun sendText(@FieldMap map: Map<String, String>): Call<Data<TextStatusBean>>


    @FormUrlEncoded
    @POST("chat1008/chat_detail")
    fun getChatRoomInfo(@FieldMap map: Map<String, String>): Call<Data<ChatRoomInfo>>


    @FormUrlEncoded
    @POST("chat1003/chat_invite")
    fun micCtrl4Host(@FieldMap map: Map<String, String>): Call<Data<MicStatusBean>>


    @FormUrlEncoded
    @POST("chat1008/collect_list")
    fun getFollowChats(@FieldMap map: Map<String, String>): Call<Data<ArrayList<ChatListBean>>>

    /**
     * checkRoomLock sits under chat1002 and decodes LockedBean, while lockMic sits under chat1003
     * and returns MicStatusBean.
     */
    @FormUrlEncoded
    @POST("chat1002/chat_locked")
    fun checkRoomLock(@FieldMap map: Map<String, String>): Call<Data<LockedBean>>


    @FormUrlEncoded
    @POST("chat1006/chat_reconnection")
    fun reconnection(@FieldMap map: Map<String, String>): Call<Data<ReconnectionBean>>

    @FormUrlEncoded
    @POST("chat1002/chat_report")
    fun report(@FieldMap map: Map<String, String>): Call<Data<BaseBean>>

    @FormUrlEncoded
    @POST("emoji/emoji_list")
    fun getEmojiList(@FieldMap map: Map<String, String>): Call<Data<EmojiBean>>


    @FormUrlEncoded
    @POST("chat1003/black_list")
    fun getBlackList(@FieldMap map: Map<String, String>): Call<Data<ArrayList<UserInfo>>>
}
