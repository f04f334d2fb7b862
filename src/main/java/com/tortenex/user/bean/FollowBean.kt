/*
 * Holds the follow state the server returns after a follow change.
 */
package com.tortenex.user.bean

/**
 * The answer of a follow or unfollow: 1 when the caller now follows the user.
 */
class FollowBean {
    /**
     * Keeps the Java getter named getIs_follow rather than the name Kotlin gives a property that
     * starts with is.
     */
    @get:JvmName("getIs_follow")
    var is_follow: Int = 0
}
