package com.tortenex.common.bean

/**
 * The caller's diamonds after a gift is sent (gift1005/qiyu_gift_send) or as user/user_balance
 * gives them. The balance is text holding a whole number: GiftView shows it and parses it back.
 */
data class DiamondsBean(var balance: String = "")
