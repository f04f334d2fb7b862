/*
 * Answer carrying text as the server returns it after checking.
 */
package com.tortenex.chatting.bean

data class TextStatusBean(
        val content: String //审核后的内容
)
