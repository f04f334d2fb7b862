/*
 * A friend row that the index bar either sorts by the text given to setTag or, after setTop(true),
 * keeps out of pinyin sorting. The JSON fields describe the friend; tag and top exist only on the
 * client.
 */
package com.tortenex.user.bean

import com.tortenex.common.view.indexbar.BaseIndexPinyinBean

/**
 * A row of the follow and fans lists, indexed by its nickname (setTag) unless pinned above the
 * index (setTop), e.g. while the friend is in a room.
 */
class FriendsBean : BaseIndexPinyinBean() {
    var user_id: String = ""
    var nickname: String = ""
    var face: String = ""
    var signature: String = ""
    var age: Int = 0
    /** 1 male, 2 female. */
    var gender: Int = 0
    /** 1 while the friend is in the room room_id. */
    var state: Int = 0
    var room_id: String = ""

    /**
     * Transient, so Gson neither reads nor writes tag and top.
     */
    @Transient
    private var tag: String = ""
    @Transient
    private var top: Boolean = false

    fun setTag(tag: String) {
        this.tag = tag
    }

    /**
     * Returns the bean itself so the call can be chained while a list is built.
     */
    fun setTop(top: Boolean): FriendsBean {
        this.top = top
        return this
    }

    override fun getTarget(): String = tag

    override fun isNeedToPinyin(): Boolean = !top
}
