package com.tortenex.chatting.bean

/**
 * Group 1 holds the dice (id 1), the spinner (id 35) and the big emoji (id 36); emoji_result is
 * the dice face (0..5) or the ball (0..9).
 */
data class EmojiItemBean(
        val emoji_id: Int = 0,
        val emoji_group_id: Int = 0,
        val emoji_icon: String = "",
        val emoji_gif: String = "",
        val emoji_text: String = "",
        var emoji_result: Int = 0
)
