/*
 * Answer to a follow toggle; type says which way it went.
 */
package com.tortenex.chatting.bean

data class FollowResultBean(
        val type: Int //0关注，1取消关注
)
