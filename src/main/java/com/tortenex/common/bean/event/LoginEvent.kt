package com.tortenex.common.bean.event

/**
 * Posted on login (true) and on logout (false).
 */
class LoginEvent(val loginStatus: Boolean)
