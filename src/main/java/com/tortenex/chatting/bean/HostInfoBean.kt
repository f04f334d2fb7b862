package com.tortenex.chatting.bean

/**
 * The room's settings and figures (chat_info, and host_info of chat_detail).
 */
data class HostInfoBean(
        val name: String = "",
        val icon: String = "",
        val backdrop: String = "",
        val note: String = "", //公告
        val password: String = "",
        val type: Int = 0, //0四麦，1八麦
        val way: Int = 0, //0自由上麦，1邀请上麦
        val labelId: Int = 0,
        val label: String = "", //标签图片
        val is_follow: Int = 0,
        val online_int: Int = 0,
        val popularity_int: Int = 0
)
