/*
 * Holds just the order number, empty until the answer sets it.
 */
package com.tortenex.ntmu.bean

/**
 * The order a WeChat payment is for.
 */
class WechatPayBean {
    var order_no: String = ""
}
