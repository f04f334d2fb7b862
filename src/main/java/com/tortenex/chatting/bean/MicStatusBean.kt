package com.tortenex.chatting.bean

/**
 * A seat after a mic change: the user on it now (0 when it was left, -1 when locked).
 */
data class MicStatusBean(
        val user_id: Int,
        val type: Int, //麦位（从1开始）
        val status: Int
)
