/*
 * Wraps the ranked family list. list starts as an empty ArrayList, so an answer without it reads
 * as empty.
 */
package com.tortenex.ntmu.bean

/**
 * The families, best first (chat1004/family_rank).
 */
class FamilyBean {
    var list: List<ListBean> = ArrayList()

    /**
     * A family: its members (num) and the diamonds of the gifts they received (total); applied
     * is 1 once the caller has asked to join.
     */
    class ListBean {
        var family_id: String = ""
        var family_name: String = ""
        var icon: String = ""
        var num: Int = 0
        var total: Long = 0
        var applied: Int = 0
    }
}
