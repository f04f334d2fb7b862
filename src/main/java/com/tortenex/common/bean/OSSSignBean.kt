/*
 * Carries a response made of a status code, a message and a string payload.
 */
package com.tortenex.common.bean

data class OSSSignBean(val code: Int, val msg: String, val data: String)
