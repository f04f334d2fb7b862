/*
 * Gift payload of a gift message: which gift, how many, its images.
 */
package com.tortenex.chatting.bean

data class MsgGiftBean(
        val giftId: Int,
        val giftNum: Int,
        val giftUrl: String, //svga动画
        val giftIcon: String
)
