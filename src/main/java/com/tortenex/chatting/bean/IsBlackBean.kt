/*
 * Answer to a blacklist check, carried as one integer flag.
 */
package com.tortenex.chatting.bean

data class IsBlackBean(
        val is_black: Int //1已被对方拉黑
)
