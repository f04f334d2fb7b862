/*
 * Answer with one string id, as the server returns it.
 */
package com.tortenex.chatting.bean

data class UniqueIdBean(
        val unique_id: String //被操作用户Id
)
