/*
 * Holds the id the server gives a new room; createChat then joins that room by this id.
 */
package com.tortenex.chatting.bean

data class CreateChatBean(val room_id: String)
