package com.tortenex.common.bean.event

/**
 * Posted when the user follows someone.
 */
class AddFriendEvent
