/*
 * Amount and time stay strings as received; only the two codes are numbers.
 */
package com.tortenex.ntmu.bean

/**
 * An order of the caller: pay_type 1 Alipay, 2 WeChat; status 0 unpaid, 1 paid.
 */
class PayHistroyBean {
    var order_no: String = ""
    var trade_name: String = ""
    var pay_money: String = ""
    var pay_type: Int = 0
    var status: Int = 0
    var time: String = ""
}
