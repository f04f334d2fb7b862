/*
 * Carries everything a profile page draws for one user: identity, follow and room state, family,
 * photos, received gifts and two level blocks.
 */
package com.tortenex.user.bean

import com.tortenex.common.bean.LevelBean

/**
 * Another user's (or the user's own) profile page (chat1003/user_info).
 */
class UserInfoBean {
    var user_id: String = ""
    var good_number: String = ""
    var nickname: String = ""
    var face: String = ""
    /** null: the face stands in for the cover. */
    var background_img_url: String? = null
    /** 1 male, 2 female. */
    var gender: Int = 0
    var age: Int = 0
    var city: String = ""
    var signature: String = ""
    var fans_number: Int = 0
    /** 1 when the caller follows this user. */
    var follow_status: Int = 0
    /** 1 while the user is in a room (enter_room_id). */
    var state: Int = 0
    /** The user's own room, 0 for none. */
    var room_id: Int = 0
    var enter_room_id: Int = 0
    /**
     * family_id is non-nullable with an empty default, while family_name is nullable.
     */
    var family_id: String = ""
    var family_name: String? = null
    /** The photo wall, oldest first. */
    var img_url_list: List<String> = ArrayList()
    var gift_list: List<GiftBean> = ArrayList()
    /**
     * Both levels start as a new LevelBean, so a level block exists before any answer arrives.
     */
    var charm_level: LevelBean = LevelBean()
    var wealth_level: LevelBean = LevelBean()

    /** One gift the user has received, and how many of it. */
    class GiftBean {
        var name: String = ""
        var icon: String = ""
        var number: Int = 0
    }
}
