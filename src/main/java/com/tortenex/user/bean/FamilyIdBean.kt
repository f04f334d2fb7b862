/*
 * Holds one nullable id, so callers must treat null and empty alike.
 */
package com.tortenex.user.bean

/**
 * The caller's family: null or empty for none.
 */
class FamilyIdBean {
    var family_id: String? = null
}
