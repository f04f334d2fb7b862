/*
 * Int constants rather than an enum, so MsgBean.opt serialises as a plain number inside the
 * message JSON.
 */
package com.tortenex.chatting.bean

/**
 * MsgBean.opt: what a room message says. The values only need to be distinct.
 */
object MsgType {
    const val TEXT = 0
    const val JOIN_CHAT = 1
    const val LEVEL_CHAT = 2
    const val NOTICE = 3
    const val OFFICE_MSG = 4
    const val GIFT = 5
    const val EMOJI = 6
    const val ROOM_COLLECT = 7
    const val UPDATE_CHAT_INFO = 8
    /**
     * Codes 9 to 18 are mic-seat events; 19 and 20 act on the user instead.
     */
    const val UP_TO_MIC = 9
    const val DOWN_FROM_MIC = 10
    const val MIC_CTRL = 11
    const val LOCK_MIC = 12
    const val APPLY_MIC = 13
    const val APPLY_MIC_AGREE = 14
    const val APPLY_MIC_DENY = 15
    const val INVITE_TO_MIC = 16
    const val REMOVE_MIC = 17
    const val BAN_USER_MIC = 18
    const val BAN_USER_WORD = 19
    const val KICK_OUT = 20
}
