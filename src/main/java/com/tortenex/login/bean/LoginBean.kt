/*
 * Holds the token, user_id and sig returned by the login request.
 */
package com.tortenex.login.bean

data class LoginBean(val token: String, val user_id: Int, val sig: String)
