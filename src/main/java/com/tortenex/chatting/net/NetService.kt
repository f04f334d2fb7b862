/*
 * Wraps the chat-room HTTP endpoints behind one shared instance. Each public method copies its
 * arguments into a new string-keyed map, with numbers turned into decimal text. It passes the map
 * through SignUtil.signParams, hands the result to the matching IService method and enqueues the
 * call, so the response arrives later through the caller's callback. The Retrofit proxy is built
 * once, when the instance is created. No request state is kept between calls, and the methods can
 * be called in any order.
 */
package com.tortenex.chatting.net

import android.content.Context
import android.support.v4.util.ArrayMap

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
import com.tortenex.common.net.BaseService
import com.tortenex.common.net.Callback
import com.tortenex.common.util.SignUtil

/**
 * The constructor is private, so instances come only from getInstance; the context is not stored
 * and is only used to build mService.
 */
class NetService private constructor(context: Context) {

    companion object {
        /**
         * Volatile makes a fully built instance visible to threads that read this field outside
         * the lock.
         */
        @Volatile
        private var instance: NetService? = null

        /**
         * Double-checked locking: only the first successful call constructs the service, so the
         * context passed then is the one used. Contexts passed on later calls are ignored.
         */
        fun getInstance(context: Context): NetService {
            if (null == instance) {
                // The check is repeated inside the lock because two threads can both see null
                // before either enters; without it, a second instance could be built and replace
                // the first.
                synchronized(NetService::class) {
                    if (null == instance) {
                        instance = NetService(context)
                    }
                }
            }
            // Both paths leave instance assigned by this point, either by an earlier call or
            // inside the lock above.
            return instance!!
        }
    }

    /**
     * Retrofit's create turns the IService interface into a working proxy; every request method
     * below goes through this one object.
     */
    private val mService = BaseService.getInstance(context).mRetrofit
            .create(IService::class.java)


    /**
     * 获取关注频道
     */
    fun getFollowChats(page: Int, callback: Callback<ArrayList<ChatListBean>>) {
        // A fresh map per call keeps concurrent requests from sharing or overwriting each other's
        // parameters.
        val map = ArrayMap<String, String>()
        // Numbers are sent as text, so page 3 becomes "3".
        map["page"] = page.toString()
        // The signed parameters go to the IService method, and enqueue runs the request
        // asynchronously and reports the result or the failure to callback.
        mService.getFollowChats(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 获取热门频道
     */
    fun getHotChats(page: Int, callback: Callback<ArrayList<ChatListBean>>) {
        val map = ArrayMap<String, String>()
        map["page"] = page.toString()
        mService.getHotChats(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 获取Label
     */
    fun getRoomLabel(callback: Callback<List<RoomlabelBean>>) {
        val map = ArrayMap<String, String>()
        // No parameters are added, yet the empty map still goes through signParams like every
        // other request.
        mService.getRoomLabel(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 创建房间
     */
    fun createChatRoom(
        chatName: String, chatIcon: String, chatBg: String,
        micType: Int, micWay: Int, chatPassword: String, note: String, labelId: String, callback: Callback<CreateChatBean>
    ) {
        val map = ArrayMap<String, String>()
        map["name"] = chatName
        map["icon"] = chatIcon
        map["backdrop"] = chatBg
        // micType and micWay travel as decimal strings under the keys "type" and "way"; for
        // example, micWay 2 is sent as "2".
        map["type"] = micType.toString()
        map["way"] = micWay.toString()
        // The password and note are put in the map as given, even when they are empty strings.
        map["password"] = chatPassword
        map["note"] = note
        map["label"] = labelId
        mService.createChatRoom(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 房间回调
     */
    fun createChatRoomCallBack(roomId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        // Only the room id is sent; the reply is read as a plain BaseBean.
        map["room_id"] = roomId
        mService.createChatRoomCallback(SignUtil.signParams(map)).enqueue(callback)

    }


    /**
     * 更新房间信息
     */
    fun updateChatInfo(
        chatRoomId: String, chatName: String, chatIcon: String,
        chatBg: String, micType: Int, micWay: Int, chatPassword: String, note: String, labelId: String, callback: Callback<BaseBean>
    ) {
        val map = ArrayMap<String, String>()
        // Same keys as createChatRoom, plus "room_id" to name the room being changed.
        map["room_id"] = chatRoomId
        map["name"] = chatName
        map["icon"] = chatIcon
        map["backdrop"] = chatBg
        map["type"] = micType.toString()
        map["way"] = micWay.toString()
        map["password"] = chatPassword
        map["note"] = note
        // As in createChatRoom, labelId goes under the key "label".
        map["label"] = labelId
        mService.updateChatInfo(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 加入房间
     */
    fun joinChatRoom(chatRoomId: String, password: String, callback: Callback<JoinChatBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["password"] = password
        mService.joinChatRoom(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 房间是否需要密码
     */
    fun checkRoomLock(chatRoomId: String, callback: Callback<LockedBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.checkRoomLock(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 房间麦位控制
     */
    fun micCtrl(chatRoomId: String, position: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // The seat position goes under "way", the same key createChatRoom uses for micWay.
        map["way"] = position.toString()
        mService.micCtrl(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 申请上麦
     */
    fun applyMic(chatRoomId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.applyMic(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 申请上麦处理
     */
    fun applyMicOpt(chatRoomId: String, toUserId: Int, type: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // The decision code goes under "type" and the target user under "user_id", both as decimal
        // text.
        map["type"] = type.toString()
        map["user_id"] = toUserId.toString()
        mService.applyMicOpt(SignUtil.signParams(map)).enqueue(callback)

    }


    /**
     * 房主抱用户上麦
     */
    fun micCtrl4Host(chatRoomId: String, uid: Int, position: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // Like micCtrl, but adds the user being placed under "user_id".
        map["user_id"] = uid.toString()
        map["way"] = position.toString()
        mService.micCtrl4Host(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 房主锁上麦
     */
    fun lockMic(chatRoomId: String, type: Int, position: Int, callback: Callback<MicStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // type and position reuse the "type" and "way" keys, so lockMic(id, 1, 4) sends type "1"
        // and way "4".
        map["type"] = type.toString()
        map["way"] = position.toString()
        mService.lockMic(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 房主封禁用户
     */
    fun banUser4Host(chatRoomId: String, uid: Int, opt: Int, callback: Callback<BanUserStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = uid.toString()
        // opt is sent under "type"; the reply is parsed as BanUserStatusBean.
        map["type"] = opt.toString()
        mService.banUser4Host(SignUtil.signParams(map)).enqueue(callback)
    }


    //获取房间详情
    fun getChatRoomInfo(chatRoomId: String, callback: Callback<ChatRoomInfo>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.getChatRoomInfo(SignUtil.signParams(map)).enqueue(callback)
    }


    //开通音频会话
    fun openMic(chatRoomId: String, type: Int, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // type is the only value besides the room id, sent as text.
        map["type"] = type.toString()
        mService.openMic(SignUtil.signParams(map)).enqueue(callback)
    }


    fun sendText(chatRoomId: String, content: String, callback: Callback<TextStatusBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // The message content is sent unchanged; any length or empty check would have to happen
        // before this call.
        map["content"] = content
        mService.sendText(SignUtil.signParams(map)).enqueue(callback)
    }


    fun kickOut(chatRoomId: String, uid: Int, callback: Callback<UniqueIdBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // Kicking sends only the room and the user id; the reply is a UniqueIdBean.
        map["user_id"] = uid.toString()
        mService.kickOut(SignUtil.signParams(map)).enqueue(callback)

    }


    fun levelChat(chatRoomId: String, uid: Int, type: Int, callback: Callback<UniqueIdBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        map["user_id"] = uid.toString()
        // Same keys as banUser4Host, but the reply is read as a UniqueIdBean.
        map["type"] = type.toString()
        mService.levelChat(SignUtil.signParams(map)).enqueue(callback)

    }


    fun getUserInfo(chatRoomId: String, uid: Int, callback: Callback<UserInfo>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // The user is looked up within a given room, so both ids are required.
        map["user_id"] = uid.toString()
        mService.getUserInfo(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 获取房间在线人员列表
     */
    fun getUserList(chatRoomId: String, callback: Callback<UserInfoList>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.getUserList(SignUtil.signParams(map)).enqueue(callback)

    }


    /**
     * 房间关注及取消
     */
    fun followChat(chatRoomId: String, callback: Callback<FollowResultBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // No flag chooses follow or unfollow; only the room id is sent, and the FollowResultBean
        // carries the result.
        mService.followChat(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 举报
     */
    fun report(id: String, reportObject: Int, type: Int, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        // id stays a string while report_object and type are integers converted to text.
        map["id"] = id
        map["report_object"] = reportObject.toString()
        map["type"] = type.toString()

        mService.report(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 上麦申请列表
     */
    fun getApplyList(chatRoomId: String, callback: Callback<ApplyInfoList>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        mService.getApplyList(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 获取表情 列表
     */
    fun getEmojiList(callback: Callback<EmojiBean>) {
        val map = ArrayMap<String, String>()
        // Takes no arguments, so an empty map is signed and sent.
        mService.getEmojiList(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 获取人气值
     */
    fun getPopularity(roomId: String, callback: Callback<PopularityBean>) {
        val map = ArrayMap<String, String>()
        // Only the room id is sent; the reply is a PopularityBean.
        map["room_id"] = roomId

        mService.getPopularity(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 获取主持信息
     */
    fun getChatInfo(roomId: String, callback: Callback<HostInfoBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId

        mService.getChatInfo(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 关注 取关
     */
    fun followSomeBodyAction(uid: Int, callback: Callback<FollowUserBean>) {
        val map = ArrayMap<String, String>()
        // The target user's id goes under the key "follower_id".
        map["follower_id"] = uid.toString()
        mService.followSomeBodyAction(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 获取管理员信息
     */

    fun getManagerInfo(roomId: String, callback: Callback<ManagerInfoBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        mService.getManagerInfo(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 设置管理员/取消管理员
     */
    fun setUserRole(roomId: String, userId: String, callback: Callback<RoleSetBean>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = roomId
        // userId is already a string and goes in as given; no flag chooses between setting and
        // cancelling the role.
        map["user_id"] = userId
        mService.setUserRole(SignUtil.signParams(map)).enqueue(callback)
    }


    fun getBlackList(callback: Callback<ArrayList<UserInfo>>) {
        val map = ArrayMap<String, String>()
        // An empty map is signed, and the reply is parsed as a list of UserInfo.
        mService.getBlackList(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 移除黑名单
     */
    fun blackRemove(userId: String, callback: Callback<BaseBean>) {
        val map = ArrayMap<String, String>()
        // The user id is passed through unchanged as a string.
        map["user_id"] = userId
        mService.blackRemove(SignUtil.signParams(map)).enqueue(callback)
    }


    /**
     * 搜索房间内人员
     */
    fun searchRoomUser(chatRoomId: String, keyWord: String, callback: Callback<List<UserInfo>>) {
        val map = ArrayMap<String, String>()
        map["room_id"] = chatRoomId
        // The keyword is sent unchanged, so an empty keyword still produces a request.
        map["keyword"] = keyWord
        mService.searchRoomUser(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 查看是否被拉入黑名单
     */
    fun isBlack(userId: String, callback: Callback<IsBlackBean>) {
        val map = ArrayMap<String, String>()
        map["user_id"] = userId
        mService.isBlack(SignUtil.signParams(map)).enqueue(callback)
    }

    /**
     * 掉线重连
     */
    fun reconnection(roomId: String, callback: Callback<ReconnectionBean>) {
        val map = ArrayMap<String, String>()
        // Only the room id is sent; the ReconnectionBean reply goes to the callback like any other
        // request.
        map["room_id"] = roomId

        mService.reconnection(SignUtil.signParams(map)).enqueue(callback)
    }
}
