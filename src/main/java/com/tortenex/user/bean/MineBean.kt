/*
 * Extends LocalUserBean with the fields that the mine tab and the profile editor read, each with a
 * plain default.
 */
package com.tortenex.user.bean

import com.google.gson.annotations.SerializedName
import com.tortenex.common.bean.LocalUserBean

/**
 * The user's own profile (chat1003/info) as the mine tab and the profile editor use it. Every
 * field has a value before the first answer, because a blank bean is drawn and compared.
 */
class MineBean : LocalUserBean() {
    /** 1 male, 2 female. */
    var gender: Int = 0
    /** yyyy-MM-dd */
    var birth: String = ""
    /** city-district */
    var city: String = ""
    var signature: String = ""
    /** Whether unread system messages wait. */
    @SerializedName("system_message")
    var isSystem_message: Boolean = false
    var diamonds: Long = 0
    var earning: Double = 0.0
    /** 0 unverified, 1 under review, 2 verified. */
    var identify_status: Int = 0
    /** The newest app version code. */
    var version: String = "0"
    /**
     * The two QQ fields stay empty until the profile answer fills them.
     */
    var custom_service_qq: String = ""
    var family_entry_qq: String = ""
}
