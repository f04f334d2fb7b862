package com.tortenex.login.bean

/**
 * The answer of chat1005/sms_validation: the id of the user whose phone passed the code check.
 */
data class ValidaBean(val user_id: String)
