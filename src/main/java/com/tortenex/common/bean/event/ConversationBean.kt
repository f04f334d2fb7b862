/*
 * Mutable holder; user_id stays null and the profile fields empty until filled.
 */
package com.tortenex.common.bean.event

/**
 * One private conversation; 1 is a C2C conversation.
 */
class ConversationBean {
    var user_id: String? = null
    var conversationType: Int = 0
    // The peer's profile, filled by chat1002/user_batch_info.
    var nickname: String = ""
    var face: String = ""
}
