/*
 * Answer to a follow-state query, held as a single integer flag.
 */
package com.tortenex.chatting.bean

data class FollowUserBean(
        val is_follow: Int //1已关注，0未关注
)
