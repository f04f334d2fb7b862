/*
 * BalanceActivity lists these packages, and the id of an item is what its exchange request sends.
 */
package com.tortenex.user.bean

/**
 * The earnings and the diamond packages they can buy (chat1004/income_info).
 */
class ExchangeDiamondsBean {
    var earning: Double = 0.0
    var list: List<ItemBean> = ArrayList()

    class ItemBean {
        var id: String = ""
        var money: Double = 0.0
        var diamonds: Long = 0
    }
}
