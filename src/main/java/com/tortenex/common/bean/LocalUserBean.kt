/*
 * Open, with mutable defaulted fields, so a JSON parse fills whatever fields are present.
 */
package com.tortenex.common.bean

/**
 * The logged-in user's own info (chat1003/info), kept by DataHelper as JSON.
 */
open class LocalUserBean {
    var user_id: Int = 0
    var nickname: String = ""
    var face: String = ""
    var good_number: String = ""
    var mobile: String = ""
}
