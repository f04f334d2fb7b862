package com.tortenex.chatting.bean

/**
 * Where a page of the emoji pager comes from: its group and its page in the group.
 */
data class EmojiIndex(val groupIndex: Int, val itemIndex: Int)
