/*
 * Each row of the contribution board; total is a Long.
 */
package com.tortenex.ntmu.bean

/**
 * A member on the family's contribution board: the diamonds of the gifts sent (total).
 */
class FamilyRankBean {
    var user_id: Int = 0
    var nickname: String = ""
    var face: String = ""
    var total: Long = 0
}
