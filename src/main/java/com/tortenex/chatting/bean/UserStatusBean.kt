/*
 * Holds a user's manager and mic-seat state as mutable integer codes, all defaulting to zero or
 * false.
 */
package com.tortenex.chatting.bean

/**
 * Talking is recorded twice, as the 0 or 1 speak code and as the mic_speaking Boolean.
 */
data class UserStatusBean(
        var is_manager: Int = 0,//是否管理员：0不是，1是
        var type: Int = 0,//麦位类型，0普通麦位，1主持台麦位，2副台麦位 3普通主持麦位
        var state: Int = 0,//是否上麦：0没有上麦，1上麦
        var status: Int = 0,//麦位状态：0空闲(有红圈),1锁麦(绿圈),2禁口(小蓝),3封麦(大蓝),4被禁言（随机取大小麦闪烁），5是麦上用户主动关闭自己的麦 6有人说话
        var speak: Int = 0,//是否正在说话：0否，1是
        var mic_speaking: Boolean = false
)
