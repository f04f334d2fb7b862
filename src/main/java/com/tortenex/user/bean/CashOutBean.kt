/*
 * Each field starts at zero or empty until the cash-out answer fills it.
 */
package com.tortenex.user.bean

/**
 * What a cash-out can take (balance/cashout_info): the earnings, the least amount and the
 * verified account the money goes to.
 */
class CashOutBean {
    var earning: Double = 0.0
    var min_money: Double = 0.0
    var account: String = ""
}
