/*
 * Texts the search may omit are nullable. The two levels start as fresh LevelBean objects.
 */
package com.tortenex.ntmu.bean

import com.tortenex.common.bean.LevelBean

/**
 * A user found by chat1003/search.
 */
class SearchItemBean {
    var user_id: Int = 0
    var face: String = ""
    var nickname: String? = null
    var signature: String? = null
    /** "男" or "女". */
    var gender: String? = null
    /** "房间中" while the user is in a room. */
    var status: String? = null
    var city: String? = null
    var age: Int = 0
    var charm_level: LevelBean = LevelBean()
    var wealth_level: LevelBean = LevelBean()
}
