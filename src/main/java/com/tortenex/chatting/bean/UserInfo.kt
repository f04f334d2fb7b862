package com.tortenex.chatting.bean

/**
 * A user as a room shows it: a member, a mic seat (user_id 0 empty, -1 locked) or a message's
 * sender. Every field has a default, so UserInfo() is an empty seat.
 */
data class UserInfo(
        var user_id: Int = 0,
        var nickname: String = "",
        var face: String = "",
        var type: Int = 0, //所在麦位（从1开始），0不在麦上
        var status: Int = 0, //麦位状态：0正常，2禁麦，5自己关麦
        var state: Int = 0, //0离线，1在线
        var speak: Int = 0, //0可发言，1被禁言
        var user_role: Int = 0, //0普通用户，1管理员，2房主
        var mic_speaking: Boolean = false,
        var good_number: Int = 0,
        var city: String? = "",
        var age: Int = 0,
        var signature: String = "",
        var gender: Int = 0, //1男，2女
        var user_local_room_id: Int = 0, //所在房间
        var user_room_id: Int = 0, //自己的房间
        var is_follow: Int = 0,
        var recharge_residue: Long = 0 //账户余额（钻）
)
