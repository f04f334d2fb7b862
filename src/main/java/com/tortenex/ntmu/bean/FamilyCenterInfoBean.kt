/*
 * Filled by loadFamilyInfo. FamilyCenterActivity reads type to choose its buttons and list for the
 * horizontal member strip.
 */
package com.tortenex.ntmu.bean

/**
 * A family as its center shows it: name, icon, notice, member count, the caller's role in it
 * (type as FamilyInfoBean's, -1 for none) and the first members, the leader first.
 */
class FamilyCenterInfoBean {
    var family_id: String = ""
    var family_name: String = ""
    var icon: String = ""
    var note: String = ""
    var num: Int = 0
    /**
     * Starts at -1, so an unset role counts as an outsider.
     */
    var type: Int = -1
    var list: List<FamilyInfoBean> = ArrayList()

    /** A member: type 2 the leader, 1 a manager, 0 a member. */
    class FamilyInfoBean {
        var user_id: Int = 0
        var nickname: String = ""
        var face: String = ""
        var type: Int = 0
    }
}
