/*
 * Carries the two numbers BalanceActivity writes into its earnings and diamonds labels.
 */
package com.tortenex.user.bean

/**
 * The caller's balance (balance/info): earnings in yuan and diamonds.
 */
class BalanceInfoBean {
    var earning: Double = 0.0
    var diamonds: Long = 0
}
