/*
 * Holds just the order number, empty until the answer sets it.
 */
package com.tortenex.ntmu.bean

/**
 * The order an Alipay payment is for.
 */
class AliPayBean {
    var order_no: String = ""
}
