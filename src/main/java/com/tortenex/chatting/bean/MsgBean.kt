package com.tortenex.chatting.bean

/**
 * One room message; it travels as JSON in the room's IM group text.
 */
data class MsgBean(
        var opt: Int = MsgType.TEXT,
        var fromUserInfo: UserInfo = UserInfo(),
        var toUserInfo: UserInfo = UserInfo(),
        var content: String = "",
        var emojiBean: EmojiItemBean? = null,
        var giftBean: MsgGiftBean? = null
)
