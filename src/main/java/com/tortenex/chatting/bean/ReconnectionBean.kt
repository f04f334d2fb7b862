/*
 * A room id with its host id, as JoinChatBean also carries.
 */
package com.tortenex.chatting.bean

data class ReconnectionBean(
        val room_id: String,
        val host_id: Int
)
