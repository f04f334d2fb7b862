/*
 * Every field starts at zero or an empty string until parsing fills it.
 */
package com.tortenex.ntmu.bean

/**
 * A request to join a family: the applicant, registered at create_time, with the diamonds of all
 * the gifts received (earning_total).
 */
class ApplyListBean {
    var user_id: Int = 0
    var nickname: String = ""
    var face: String = ""
    var create_time: String = ""
    var earning_total: Long = 0
}
