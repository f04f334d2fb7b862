package com.tortenex.user.bean.event

/**
 * Asks the profile page to delete the photo at index of its photo wall.
 */
class DeleteEvent(val index: Int)
