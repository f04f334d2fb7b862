/*
 * Answer to joining a room: its id, host and online count.
 */
package com.tortenex.chatting.bean

data class JoinChatBean(
        val room_id: String,
        val host_id: Int,
        val online_int: Int
)
