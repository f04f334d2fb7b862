package com.tortenex.chatting.bean

/**
 * type switches the ban on or off; way picks mute or mic ban.
 */
data class BanUserStatusBean(
    val type: Int, //0:关闭，1：开启
    val way: Int, //1：禁言，2：禁麦
    val unique_id: String //被操作用户Id
)
