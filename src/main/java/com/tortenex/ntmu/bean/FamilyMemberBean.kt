/*
 * Each row of the full member list in the family center.
 */
package com.tortenex.ntmu.bean

/**
 * A member of a family (chat1004/family_member): type 2 the leader, 1 a manager, 0 a member.
 */
class FamilyMemberBean {
    var user_id: Int = 0
    var nickname: String = ""
    var face: String = ""
    var type: Int = 0
}
