/*
 * Answer to a room-lock check, one integer flag named locked.
 */
package com.tortenex.chatting.bean

data class LockedBean(
        val locked: Int //1需要密码
)
