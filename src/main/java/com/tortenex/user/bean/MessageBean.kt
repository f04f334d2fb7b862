/*
 * Wraps one page of messages, each a title, a content and a time string.
 */
package com.tortenex.user.bean

/**
 * A page of the caller's system messages (message/info_list), newest first.
 */
class MessageBean {
    var list: List<ItemBean> = ArrayList()

    class ItemBean {
        var title: String = ""
        var content: String = ""
        var time: String = ""
    }
}
